package com.dhc.gallery;

public class GalleryHelper {
}

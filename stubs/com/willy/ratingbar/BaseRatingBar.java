package com.willy.ratingbar;

public class BaseRatingBar {
}

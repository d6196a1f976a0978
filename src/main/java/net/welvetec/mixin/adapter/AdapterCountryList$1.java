package net.welvetec.mixin.adapter;

/**
 * Empty package-private class with no fields, methods or constructor code.
 */
class AdapterCountryList$1 {
}

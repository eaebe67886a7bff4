/*
 * Declares an empty class with no fields, methods or supertype.
 */
package com.tallalia.integralmall.main.convert;

public class OrderDetailsActivity {
}

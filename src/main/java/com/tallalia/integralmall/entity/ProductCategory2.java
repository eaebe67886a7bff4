/*
 * Declares an empty class with no fields, methods or explicit constructor.
 */
package com.tallalia.integralmall.entity;

public class ProductCategory2 {
}

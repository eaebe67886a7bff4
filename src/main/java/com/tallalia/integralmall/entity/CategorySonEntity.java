/*
 * An empty class with no fields or methods, so instances hold no data.
 */
package com.tallalia.integralmall.entity;

public class CategorySonEntity {
}

/*
 * An empty class with no fields or methods, so instances hold no state.
 */
package com.tallalia.integralmall.applicationContext;

public class DataChangeSession {
}

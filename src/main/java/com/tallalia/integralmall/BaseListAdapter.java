/*
 * Empty public class with no members.
 */
package com.tallalia.integralmall;

public class BaseListAdapter {
}

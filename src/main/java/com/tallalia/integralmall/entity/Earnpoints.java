/*
 * A subclass of BaseGoodsDetailed that adds no fields or methods of its own.
 */
package com.tallalia.integralmall.entity;

public class Earnpoints extends BaseGoodsDetailed{

}

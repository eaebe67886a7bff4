package com.tallalia.integralmall.entity;

/**
 * 霸王餐实体
 */
public class BawangcanEntity extends NearbyEntity {

}

package com.tallalia.integralmall.utils;

/**
 * 网络图片(只被 FragmentNoEvaluate 声明为字段,没有用到)
 */
public class URLtoImg {
}

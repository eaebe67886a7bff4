package com.tallalia.integralmall.main.home.freedinnermore;

/**
 * 霸王餐各场次的 ViewPager 适配器(只被 FreedinnerActivity 声明为字段,没有用到)
 */
public class FreedinnerFragmentAdapter {
}

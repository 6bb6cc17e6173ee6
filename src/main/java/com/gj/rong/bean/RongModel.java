package com.gj.rong.bean;

/**
 * A model carried by RongModelHolder.
 */
public class RongModel {
}

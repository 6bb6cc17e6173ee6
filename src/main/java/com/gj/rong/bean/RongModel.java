package com.gj.rong.bean;

/**
 * A model carried by RongModelHolder; its members come with the code that posts it.
 */
public class RongModel {
}

package com.gj.rong.model;

/** The data of a call whose answer carries nothing more than its success (e.g. the family upgrade). */
public class ResultModel {
}

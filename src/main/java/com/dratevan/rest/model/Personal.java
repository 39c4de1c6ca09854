/*
 * Empty class with no fields or methods, so instances carry no data.
 */
package com.dratevan.rest.model;

public class Personal {//个人中心，用于卡片汇总数据
}

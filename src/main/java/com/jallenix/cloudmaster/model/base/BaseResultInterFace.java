package com.jallenix.cloudmaster.model.base;

/**
 * 适用于解析接口返回值 result的Json格式 转为对应的对象
 */
public interface BaseResultInterFace {
}

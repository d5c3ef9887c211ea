package com.torvivex.client.bean;

/**
 * 子版块（首页右侧列表只用到空的子版块列表）
 */
public class HomeChildren {
}

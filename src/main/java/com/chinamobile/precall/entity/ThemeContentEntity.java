package com.chinamobile.precall.entity;

/**
 * One show of a theme; the same fields as any show (DisplayVo).
 */
public class ThemeContentEntity extends DisplayVo {
}

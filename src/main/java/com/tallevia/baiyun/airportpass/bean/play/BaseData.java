package com.tallevia.baiyun.airportpass.bean.play;

/**
 * Element type of an unused list in ElemeMainActivity; it has no members.
 */
public class BaseData {
}

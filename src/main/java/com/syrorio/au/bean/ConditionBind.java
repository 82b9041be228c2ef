package com.syrorio.au.bean;

import java.io.Serializable;

/**
 * A report query condition entry; the app only passes the list on.
 */
public class ConditionBind implements Serializable {
}

/*
 * Empty class with no fields or methods, only the default constructor.
 */
package com.syrorio.au.bean;

public class MultiValueKey
{
}

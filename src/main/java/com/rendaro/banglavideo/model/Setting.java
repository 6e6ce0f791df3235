/*
 * Declares a model type with no fields or methods.
 */
package com.rendaro.banglavideo.model;

public class Setting {
}

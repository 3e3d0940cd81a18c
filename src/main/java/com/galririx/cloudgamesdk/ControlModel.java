/*
 * Lists the two control models, touch and mouse, as enum constants.
 */
package com.galririx.cloudgamesdk;

public enum ControlModel {
	TOUCH,
	MOUSE
}

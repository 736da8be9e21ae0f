/*
 * Enumerates five kinds of image transformation as enum constants.
 */
package ir.velvotia.karinautils.image;

public enum TransformationType {
	ELIPSE_IMAGE, WALL_ROUNDED_IMAGE, FULLY_CIRCLED_IMAGE, ROUNHDED_CORNER_IMAGE, MONO_CHROME_IMAGE
}

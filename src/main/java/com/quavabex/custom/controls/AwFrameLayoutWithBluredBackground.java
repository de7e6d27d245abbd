/*
 * Declares an empty class with no fields or behavior.
 */
package com.quavabex.custom.controls;

public class AwFrameLayoutWithBluredBackground {
}

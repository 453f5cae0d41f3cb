/*
 * Part of the stand-in for smarteist's AutoImageSlider (com.smarteist.autoimageslider, not served):
 * how a page moves in. SIMPLETRANSFORMATION is the plain slide, the pager's own.
 */
package com.smarteist.autoimageslider;

public enum SliderAnimations { SIMPLETRANSFORMATION }

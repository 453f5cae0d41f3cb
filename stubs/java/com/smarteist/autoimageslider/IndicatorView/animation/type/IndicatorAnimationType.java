/*
 * Part of the stand-in for smarteist's AutoImageSlider (com.smarteist.autoimageslider, not served):
 * how the slider's page indicator moves between dots. The stand-in's dots change colour at once,
 * so WORM is kept and shown the same.
 */
package com.smarteist.autoimageslider.IndicatorView.animation.type;

public enum IndicatorAnimationType { WORM }

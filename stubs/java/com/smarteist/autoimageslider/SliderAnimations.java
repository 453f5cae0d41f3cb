/* Stand-in for smarteist's autoimageslider (not served): how a page turns; every one slides here. */
package com.smarteist.autoimageslider;

public enum SliderAnimations {
    SIMPLETRANSFORMATION
}

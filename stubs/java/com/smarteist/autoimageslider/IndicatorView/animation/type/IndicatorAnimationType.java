/* Stand-in for smarteist's autoimageslider (not served): how the page dots move; the dots are plain here. */
package com.smarteist.autoimageslider.IndicatorView.animation.type;

public enum IndicatorAnimationType {
    WORM
}

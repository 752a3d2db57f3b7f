/*
 * Adds nothing to KDView; scroll view callbacks receive it as argument.
 */
package com.cynerex.steinsgate.otherclass;

import org.kd.layers.KDView;

public class TTScrollView extends KDView{
}

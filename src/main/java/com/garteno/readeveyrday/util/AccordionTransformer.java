/*
 * Squeezes banner pages sideways as they leave center, collapsing left pages onto their left edge
 * and right pages onto their right.
 */
package com.garteno.readeveyrday.util;

import android.view.View;

import com.youth.banner.transformer.ABaseTransformer;

public class AccordionTransformer extends ABaseTransformer {

  @Override protected void onTransform(View view, float position) {
    view.setPivotX(position < 0 ? 0 : view.getWidth()); view.setScaleX(position < 0 ? 1f + position : 1f - position);
  }

}

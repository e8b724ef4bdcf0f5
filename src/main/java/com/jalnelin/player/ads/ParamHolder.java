/*
 * Base for parameter sets: each instance starts with its own empty raw HashMap in hm.
 */
package com.jalnelin.player.ads;

import java.util.HashMap;

public abstract class ParamHolder
{
  protected HashMap hm;

  protected ParamHolder()
  {
    this.hm = new HashMap();
  }
}

/*
 * Supplies the zero-argument function that the adapter's lazy field in SelectSiteActiviity calls
 * once to build its SelectSiteAdapter; one shared, stateless INSTANCE is enough.
 */
package com.example.mask_talk.ui.act;

import com.example.mask_talk.ui.act.adapter.SelectSiteAdapter;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class SelectSiteAdapterFactory extends Lambda<SelectSiteAdapter> implements Function0<SelectSiteAdapter> {
   public static final SelectSiteAdapterFactory INSTANCE = new SelectSiteAdapterFactory();

   public SelectSiteAdapterFactory() {
      super(0);
   }

   @Override
   public final SelectSiteAdapter invoke() {
      return new SelectSiteAdapter();
   }
}

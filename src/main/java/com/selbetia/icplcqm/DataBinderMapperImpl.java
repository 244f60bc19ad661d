/*
 * Resolves a layout resource id plus the root view's tag into a generated binding, and only the
 * plant-list layout is known here. The id is first mapped to a local constant through a sparse
 * table, the tag must then match the expected layout tag, and unknown ids give null. The base
 * adapters mapper is reported as a dependency so its layouts resolve too.
 */
package com.selbetia.icplcqm;

import databinding.PlantListBindingImpl;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  private static final int LAYOUT_ACTIVITYPLANTLIST = 1;

  /**
   * SparseIntArray.get returns 0 for a missing key, so local constants start at 1 and 0 means the
   * layout is not from this module.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_plant_list, LAYOUT_ACTIVITYPLANTLIST);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout whose root has no tag is a hard error rather than a null result.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYPLANTLIST: {
          if ("layout/activity_plant_list_0".equals(tag)) {
            return new PlantListBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_plant_list is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // No case is listed for multi-view roots, so after the tag check a known layout still falls
      // through to null.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // The tag is the one checked in getDataBinder, e.g. "layout/activity_plant_list_0".
    if ("layout/activity_plant_list_0".equals(tag)) {
      return R.layout.activity_plant_list;
    }
    return 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // No layout here declares a variable, so only the "_all" id 0 has a name.
    return localId == 0 ? "_all" : null;
  }
}

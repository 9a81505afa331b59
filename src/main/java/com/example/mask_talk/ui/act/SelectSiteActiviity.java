/*
 * Lets the user pick a place from a map and returns the chosen point of interest to the calling
 * activity as the "poi" extra. Each search result callback rebuilds the list the same way: the
 * adapter data becomes a blank placeholder at position 0 plus the results that have coordinates,
 * and position 0 is selected. Searches run in two ways. Pressing Enter runs a keyword search
 * within cityName. Finishing a camera move, pressing the recenter button or geocoding the city
 * each run a nearby search around location. The listeners share the keyword, location and cityName
 * fields through the static setters, and every lifecycle event is forwarded to the MapView.
 */
package com.example.mask_talk.ui.act;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.example.mask_talk.R;
import com.example.mask_talk.utils.KeyboardHelper;
import com.example.mask_talk.base.BaseActivity;
import com.example.mask_talk.base.BaseAdapter;
import com.example.mask_talk.base.MyApplication;
import com.example.mask_talk.ui.act.adapter.SelectSiteAdapter;
import com.example.mask_talk.ui.act.view.IconCenterEditText;
import com.example.mask_talk.util.ActivityHelper;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public final class SelectSiteActiviity extends BaseActivity {
   /**
    * Resolved on the first getAMap call, which must come after the layout is set because MapLoader
    * looks up the map view; initMap, called from initView, is that first call.
    */
   public final Lazy<AMap> aMapLazy;
   /**
    * Read by both search types; it stays empty until an Enter search, so nearby searches before
    * that run with an empty keyword.
    */
   public String keyword = "";
   /**
    * Stays null until a camera move finishes, the recenter button is pressed or a geocode
    * succeeds; while null, the nearby search centres on MyApplication's coordinates.
    */
   public LatLng location;
   /**
    * Set from the "cityName" intent extra in initView and replaced by MyApplication.cityName on
    * recenter; it limits the keyword search and picks the initMap branch.
    */
   public String cityName = "";
   /**
    * The factory runs once, on the first getMAdapter call, so the list and both search callbacks
    * always share one adapter.
    */
   public final Lazy<SelectSiteAdapter> adapterLazy = LazyKt.lazy(SelectSiteAdapterFactory.INSTANCE);
   /**
    * Maps a view id to its view and is created on the first findCachedViewById call.
    */
   public HashMap viewCache;

   public SelectSiteActiviity() {
      // Lazily resolves the map from the map view once the layout is set
      final class MapLoader extends Lambda<AMap> implements Function0<AMap> {
         @Override
         public final AMap invoke() {
            MapView mapView = (MapView) SelectSiteActiviity.this.findCachedViewById(R.id.map_view);
            return mapView.getMap();
         }

         /**
          * The arity 0 marks this as a Function0, which is what LazyKt.lazy expects.
          */
         MapLoader() {
            super(0);
         }
      }
      this.aMapLazy = LazyKt.lazy(new MapLoader());
   }

   public final SelectSiteAdapter getMAdapter() {
      return adapterLazy.getValue();
   }

   public final AMap getAMap() {
      return aMapLazy.getValue();
   }

   @Override
   public void initLayout() {
      // The views found later through findCachedViewById come from this layout.
      this.setContentView(R.layout.activity_select_site);
   }

   @Override
   public void initView() {
      this.setTitleText("请选择活动具体地址");
      String extraCityName = this.getIntent().getStringExtra("cityName");
      // The check throws if the launching intent has no "cityName" extra, so every caller must
      // pass one.
      Intrinsics.checkExpressionValueIsNotNull(extraCityName, "intent.getStringExtra(\"cityName\")");
      this.cityName = extraCityName;
      this.tv_Right.setText("确定");
      RecyclerView recySite = (RecyclerView) this.findCachedViewById(R.id.recy_site);
      recySite.setLayoutManager(new LinearLayoutManager(this));
      recySite.setAdapter(this.getMAdapter());
      // initMap ends with the first nearby search, and its results fill the adapter attached just
      // above.
      this.initMap();
      this.tv_Right.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            Intent data = new Intent();
            data.putExtra("poi", SelectSiteActiviity.adapterOf(SelectSiteActiviity.this).getSelectedPoi());
            // The caller gets the adapter's selected item under "poi", which can be the blank
            // placeholder if nothing else was picked.
            SelectSiteActiviity.this.setResult(RESULT_OK, data);
            SelectSiteActiviity.this.finish();
         }
      });
      // notifyDataSetChanged redraws every row, so the old selection's highlight is cleared along
      // with drawing the new one.
      this.getMAdapter().setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
         @Override
         public final void onItemClick(View view, int position) {
            SelectSiteActiviity.adapterOf(SelectSiteActiviity.this).setSelected(position);
            SelectSiteActiviity.adapterOf(SelectSiteActiviity.this).notifyDataSetChanged();
         }
      });
      this.findCachedViewById(R.id.et_keywords).setOnKeyListener(new View.OnKeyListener() {
         @Override
         public final boolean onKey(View view, int keyCode, KeyEvent event) {
            // Enter key released
            if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
               AppCompatEditText etKeywords = (IconCenterEditText) SelectSiteActiviity.this.findCachedViewById(R.id.et_keywords);
               if (TextUtils.isEmpty(etKeywords.getText())) {
                  SelectSiteActiviity.showHint(SelectSiteActiviity.this, "请输入关键字");
                  return false;
               }
               KeyboardHelper.getInstance().hide(etKeywords);
               // The keyword is stored before the search because searchPois reads the field and
               // takes no text argument.
               SelectSiteActiviity.setKeyword(SelectSiteActiviity.this, String.valueOf(etKeywords.getText()));
               SelectSiteActiviity.runSearch(SelectSiteActiviity.this, "2");
            }
            return false;
         }
      });
      this.findCachedViewById(R.id.iv_move_center).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            // The camera moves to the app's stored position, and the city falls back to the app's
            // city, so later keyword searches are limited to it.
            SelectSiteActiviity.amapOf(SelectSiteActiviity.this).animateCamera(CameraUpdateFactory.newLatLng(new LatLng(MyApplication.latitude, MyApplication.longitude)));
            SelectSiteActiviity.setLocation(SelectSiteActiviity.this, new LatLng(MyApplication.latitude, MyApplication.longitude));
            SelectSiteActiviity activity = SelectSiteActiviity.this;
            String currentCity = MyApplication.cityName;
            Intrinsics.checkExpressionValueIsNotNull(currentCity, "MyApplication.cityName");
            SelectSiteActiviity.setCityName(activity, currentCity);
            // This search uses location as set just above, not the camera target, so it does not
            // wait for the animation to end.
            SelectSiteActiviity.runSearch(SelectSiteActiviity.this, "1");
         }
      });
      // Square map on top, result list fills the remaining height
      RelativeLayout mapContainer = (RelativeLayout) this.findCachedViewById(R.id.mapContainer);
      Resources resources = this.getResources();
      int screenWidth = resources.getDisplayMetrics().widthPixels;
      mapContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, screenWidth));
      int screenHeight = resources.getDisplayMetrics().heightPixels;
      // A 1080×2340 screen, for example, gives a 1080×1080 map and a list 2340 − 1080 = 1260
      // pixels tall.
      int listHeight = screenHeight - resources.getDisplayMetrics().widthPixels;
      FrameLayout.LayoutParams listParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, listHeight);
      // Gravity.BOTTOM pins the list under the map inside the FrameLayout.
      listParams.gravity = Gravity.BOTTOM;
      NestedScrollView scrollItems = (NestedScrollView) this.findCachedViewById(R.id.scrollItems);
      scrollItems.setLayoutParams(listParams);
   }

   @Override
   public void initData() {
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      // AMap's MapView must receive each lifecycle event; here and in the four overrides below,
      // the call comes after the superclass call.
      super.onCreate(savedInstanceState);
      ((MapView) this.findCachedViewById(R.id.map_view)).onCreate(savedInstanceState);
      ActivityHelper.register(this);
   }

   @Override
   public void onResume() {
      super.onResume();
      ((MapView) this.findCachedViewById(R.id.map_view)).onResume();
   }

   @Override
   public void onPause() {
      super.onPause();
      ((MapView) this.findCachedViewById(R.id.map_view)).onPause();
   }

   @Override
   public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      ((MapView) this.findCachedViewById(R.id.map_view)).onSaveInstanceState(outState);
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      ((MapView) this.findCachedViewById(R.id.map_view)).onDestroy();
   }

   /**
    * Sets up the map's look, centres the camera on the app's position or on the geocoded city,
    * hooks camera moves to the nearby search, and runs the first search.
    */
   public final void initMap() {
      MyLocationStyle myLocationStyle = (new MyLocationStyle()).myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);
      AMap map = this.getAMap();
      map.setMyLocationStyle(myLocationStyle);
      UiSettings uiSettings = map.getUiSettings();
      uiSettings.setZoomControlsEnabled(false);
      uiSettings.setMyLocationButtonEnabled(true);
      // The my-location layer stays off; the position shown comes from MyApplication's coordinates
      // instead.
      map.setMyLocationEnabled(false);
      // Zoom 14 is set first, so the later centring moves keep this zoom level.
      this.getAMap().animateCamera(CameraUpdateFactory.zoomTo(14.0F));
      // Objects.equals also handles a null MyApplication.cityName; both cities must match exactly
      // for the app's stored position to be used.
      if (Objects.equals(this.cityName, MyApplication.cityName)) {
         this.getAMap().animateCamera(CameraUpdateFactory.newLatLng(new LatLng(MyApplication.latitude, MyApplication.longitude)));
      } else {
         // Another city was chosen: look up its coordinates first
         GeocodeSearch geocodeSearch = new GeocodeSearch(this);
         geocodeSearch.getFromLocationNameAsyn(new GeocodeQuery(this.cityName, ""));
         geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onGeocodeSearched(GeocodeResult result, int rCode) {
               // Only the first geocode match is used; a null or empty result leaves the camera
               // where it is and location null.
               if (result != null && result.getGeocodeAddressList() != null && result.getGeocodeAddressList().size() > 0) {
                  SelectSiteActiviity activity = SelectSiteActiviity.this;
                  GeocodeAddress firstAddress = result.getGeocodeAddressList().get(0);
                  LatLonPoint latitudePoint;
                  if (firstAddress != null) {
                     latitudePoint = firstAddress.getLatLonPoint();
                  } else {
                     latitudePoint = null;
                  }
                  double latitude = latitudePoint.getLatitude();
                  GeocodeAddress sameAddress = result.getGeocodeAddressList().get(0);
                  LatLonPoint longitudePoint;
                  if (sameAddress != null) {
                     longitudePoint = sameAddress.getLatLonPoint();
                  } else {
                     longitudePoint = null;
                  }
                  double longitude = longitudePoint.getLongitude();
                  // location is set before the search and camera move, so the search circle
                  // centres on the geocoded point and the camera moves to that same point.
                  SelectSiteActiviity.setLocation(activity, new LatLng(latitude, longitude));
                  SelectSiteActiviity.runSearch(SelectSiteActiviity.this, "1");
                  SelectSiteActiviity.amapOf(SelectSiteActiviity.this).animateCamera(CameraUpdateFactory.newLatLng(SelectSiteActiviity.locationOf(SelectSiteActiviity.this)));
               }
            }

            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
            }
         });
      }

      // Each finished camera move, from a drag, a zoom or code, sets location to the new centre
      // and reruns the nearby search, so the list follows the map.
      this.getAMap().setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
         @Override
         public void onCameraChangeFinish(CameraPosition cameraPosition) {
            // A null position leaves location null, which makes the search fall back to
            // MyApplication's coordinates.
            SelectSiteActiviity.setLocation(SelectSiteActiviity.this, cameraPosition != null ? cameraPosition.target : null);
            SelectSiteActiviity.runSearch(SelectSiteActiviity.this, "1");
         }

         @Override
         public void onCameraChange(CameraPosition cameraPosition) {
         }
      });
      // location is still null here unless a geocode has already returned, so this first search
      // usually centres on MyApplication's coordinates.
      this.searchPois("1");
   }

   /**
    * "2" searches by the entered keyword, "1" searches around the current location.
    */
   public final void searchPois(String searchType) {
      // Any type other than "1" or "2" does nothing. Both branches ask for the first page of up to
      // 20 results; only "2" keeps to the chosen city, and only "1" adds a bounding circle.
      if (searchType.equals("2")) {
         // The arguments are the keyword, an empty type and the city, so matches come only from
         // cityName.
         PoiSearch.Query query = new PoiSearch.Query(this.keyword, "", this.cityName);
         query.setPageSize(20);
         query.setPageNum(0);
         query.setCityLimit(true);
         PoiSearch poiSearch = new PoiSearch(this, query);
         poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult result, int rCode) {
               List<PoiItem> pois;
               Collection<PoiItem> located;
               // Results without a point are dropped, so every entry after the placeholder has
               // coordinates to move the camera to.
               if (result != null && (pois = result.getPois()) != null) {
                  located = new ArrayList<>();
                  for (PoiItem it : pois) {
                     if (it.getLatLonPoint() != null) {
                        located.add(it);
                     }
                  }
               } else {
                  located = null;
               }

               // Clearing and re-adding the placeholder means a failed or empty search still shows
               // one blank row at position 0.
               SelectSiteActiviity.adapterOf(SelectSiteActiviity.this).getData().clear();
               // Empty placeholder entry kept at position 0
               LatLonPoint emptyPoint = new LatLonPoint(0.0D, 0.0D);
               PoiItem temPoi = new PoiItem("", emptyPoint, "", "");
               SelectSiteActiviity.adapterOf(SelectSiteActiviity.this).getData().add(temPoi);
               if (located != null) {
                  SelectSiteActiviity.adapterOf(SelectSiteActiviity.this).getData().addAll(located);
               }

               // Selection goes back to the placeholder, so pressing confirm without tapping a row
               // returns the blank item.
               SelectSiteActiviity.adapterOf(SelectSiteActiviity.this).setSelected(0);
               SelectSiteActiviity.adapterOf(SelectSiteActiviity.this).notifyDataSetChanged();
               // A size above 1 means at least one real result, and the camera moves to the first
               // of them at index 1.
               if (SelectSiteActiviity.adapterOf(SelectSiteActiviity.this).getData().size() > 1) {
                  SelectSiteActiviity.amapOf(SelectSiteActiviity.this).moveCamera(CameraUpdateFactory.newLatLng(new LatLng(SelectSiteActiviity.adapterOf(SelectSiteActiviity.this).getData().get(1).getLatLonPoint().getLatitude(), SelectSiteActiviity.adapterOf(SelectSiteActiviity.this).getData().get(1).getLatLonPoint().getLongitude())));
               }
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int rCode) {
            }
         });
         poiSearch.searchPOIAsyn();
      } else if (searchType.equals("1")) {
         // The city is empty here; the bounding circle set below limits the area instead.
         PoiSearch.Query query = new PoiSearch.Query(this.keyword, "", "");
         query.setPageSize(20);
         query.setPageNum(0);
         query.setCityLimit(true);
         PoiSearch poiSearch = new PoiSearch(this, query);
         PoiSearch.SearchBound bound;
         if (this.location == null) {
            // The radius of 30000 is in metres, so results lie within 30 km of the point.
            bound = new PoiSearch.SearchBound(new LatLonPoint(MyApplication.latitude, MyApplication.longitude), 30000);
         } else {
            LatLng current = this.location;
            bound = new PoiSearch.SearchBound(new LatLonPoint(current.latitude, current.longitude), 30000);
         }

         poiSearch.setBound(bound);
         poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult result, int rCode) {
               List<PoiItem> pois;
               Collection<PoiItem> located;
               if (result != null && (pois = result.getPois()) != null) {
                  located = new ArrayList<>();
                  for (PoiItem it : pois) {
                     if (it.getLatLonPoint() != null) {
                        located.add(it);
                     }
                  }
               } else {
                  located = null;
               }

               // The list is rebuilt as in the keyword search, but the camera is not moved,
               // because the camera position already decided the search centre.
               SelectSiteActiviity.adapterOf(SelectSiteActiviity.this).getData().clear();
               // Empty placeholder entry kept at position 0
               PoiItem temPoi = new PoiItem("", new LatLonPoint(0.0D, 0.0D), "", "");
               SelectSiteActiviity.adapterOf(SelectSiteActiviity.this).getData().add(temPoi);
               if (located != null) {
                  SelectSiteActiviity.adapterOf(SelectSiteActiviity.this).getData().addAll(located);
               }

               SelectSiteActiviity.adapterOf(SelectSiteActiviity.this).setSelected(0);
               SelectSiteActiviity.adapterOf(SelectSiteActiviity.this).notifyDataSetChanged();
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int rCode) {
            }
         });
         poiSearch.searchPOIAsyn();
      }

   }

   /**
    * Looks up each view once and reuses it. A null lookup is not reused, because a null cache hit
    * calls findViewById again, so a call made before the layout exists can still succeed later.
    */
   public View findCachedViewById(int viewId) {
      if (this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View view = (View) this.viewCache.get(viewId);
      if (view == null) {
         view = this.findViewById(viewId);
         this.viewCache.put(viewId, view);
      }

      return view;
   }

   /**
    * These static helpers give the anonymous listeners access to the activity's fields and
    * methods.
    */
   public static final AMap amapOf(SelectSiteActiviity activity) {
      return activity.getAMap();
   }

   public static final LatLng locationOf(SelectSiteActiviity activity) {
      return activity.location;
   }

   public static final SelectSiteAdapter adapterOf(SelectSiteActiviity activity) {
      return activity.getMAdapter();
   }

   public static final void showHint(SelectSiteActiviity activity, String msg) {
      activity.showToast(msg);
   }

   /**
    * Passes the search type straight on; only "1" and "2" start a search.
    */
   public static final void runSearch(SelectSiteActiviity activity, String searchType) {
      activity.searchPois(searchType);
   }

   public static final void setCityName(SelectSiteActiviity activity, String cityName) {
      activity.cityName = cityName;
   }

   public static final void setKeyword(SelectSiteActiviity activity, String keyword) {
      activity.keyword = keyword;
   }

   public static final void setLocation(SelectSiteActiviity activity, LatLng location) {
      activity.location = location;
   }
}

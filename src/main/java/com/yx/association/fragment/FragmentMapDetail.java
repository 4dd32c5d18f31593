/*
 * Shows a Baidu map pinned at one street address. The address comes from the constructor, and the
 * no-argument constructor leaves it empty. The city is fixed by mCity. initViews creates the map
 * and a GeoCoder that reports to this fragment, and it must run before exec, which starts a
 * forward geocode. onGetGeoCodeResult then marks and centres the found point, or shows a toast and
 * leaves the screen. The MapView follows the fragment's lifecycle: it resumes on fragment resume,
 * pauses on stop and is destroyed with the view.
 */
package com.yx.association.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.yx.association.R;
import com.yx.association.titlebar.Action;
import com.yx.association.titlebar.ActionLeftArrow;
import com.yx.association.titlebar.ActionText;

public class FragmentMapDetail extends BaseFragment implements OnGetGeoCoderResultListener{
    private static final String LOG_TAG = "FragmentMapDetail";

    private MapView          mMapView     = null;
    private BaiduMap         mBaiduMap    = null;
    private GeoCoder         mSearch      = null;

    /**
     * Every geocode query is scoped to this city, and only mAddress varies between screens.
     */
    private String          mCity        = "上海";
    private String          mAddress     = "";

    public FragmentMapDetail(){
    }
    /**
     * The address can only be set here, and each instance locates exactly this one string.
     */
    public FragmentMapDetail(String address){
        mAddress = address;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        setContentView(R.layout.fragment_map_detail);
        return getContentView();
    }

    @Override
    public Action[] getActions() {
        Action[] array = new Action[2];
        array[0] = new ActionLeftArrow();
        ActionText Text = new ActionText();
        Text.setWeight(1);
        array[1] = Text;
        return array;
    }

    @Override
    public String getTitle() {
        return "活动位置" ;
    }

    @Override
    public boolean showTitle() {
        return true;
    }

    @Override
    public void onFragmentResume(){
        // mMapView stays null until initViews assigns it, so a resume that comes first skips the
        // map call.
        if(mMapView!=null){
            mMapView.onResume();
        }
        super.onResume();
    }

    @Override
    public void onDestroyView(){
        // Forwards the view teardown to MapView, which pairs with the onResume and onPause calls
        // made elsewhere in this class.
        mMapView.onDestroy();
        super.onDestroyView();
    }
    @Override
    public void onStop(){
        // The map is paused when the fragment stops, not in onPause.
        mMapView.onPause();
        super.onStop();
    }

    @Override
    void initViews() {
        mMapView = (MapView) findViewById(R.id.map);
        mBaiduMap = mMapView.getMap();
        mSearch = GeoCoder.newInstance();
        // Geocode results come back asynchronously to this fragment's two listener methods.
        mSearch.setOnGetGeoCodeResultListener(this);
    }

    @Override
    void initEvents() {

    }

    @Override
    public void exec() {
        // The call only starts the lookup, and the marker is drawn later in onGetGeoCodeResult.
        mSearch.geocode(new GeoCodeOption().city(mCity).address(mAddress));
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        // A null result and any error code other than NO_ERROR both count as failure, and with
        // nothing to show the screen closes itself.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(mContainer, "抱歉，未能找到结果", Toast.LENGTH_SHORT).show();
            backward();
        }else {
            // Clearing first means running exec again leaves exactly one marker.
            mBaiduMap.clear();
            mBaiduMap.addOverlay(new MarkerOptions().position(result.getLocation())
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_marka)));
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result.getLocation()));
            // %f prints six decimals, so a latitude of 31.2304 is shown as "31.230400".
            String strInfo = String.format("纬度：%f 经度：%f", result.getLocation().latitude, result.getLocation().longitude);
            Toast.makeText(mContainer, strInfo, Toast.LENGTH_LONG).show();
        }
    }
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // A failed reverse lookup only shows a toast and, unlike the forward case, keeps the
        // screen open.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(mContainer, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
        }else {
            mBaiduMap.clear();
            mBaiduMap.addOverlay(new MarkerOptions().position(result.getLocation())
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_marka)));
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result.getLocation()));
            // The resolved address text is shown where the forward case shows coordinates.
            Toast.makeText(mContainer, result.getAddress(), Toast.LENGTH_LONG).show();
        }
    }
}

/*
 * A three-level area picker dialog that loads province, city and county lists one level at a time
 * from a remote service. onCreate requests the top level with depth "1". Clicking a province or
 * city requests its children by parentId and reveals the next list. One shared listener handles
 * every response: the flag field, set at click time, decides which of datas1, datas2 or datas3
 * receives the list. It then sends the Handler a message whose number is that level, and the
 * Handler binds the list to the matching ListView. Picking a county reports its id to the host
 * activity.
 */
package com.melnovel.kuaigo.fragment.dialog;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.adapter.BaseViewHolder;
import com.melnovel.kuaigo.adapter.CommonAdapter;
import com.melnovel.kuaigo.network.CoreNetRequest;
import com.melnovel.kuaigo.network.NetworkManager;
import com.melnovel.kuaigo.network.OnRequestListener;
import com.melnovel.kuaigo.network.Session;
import com.melnovel.kuaigo.pojo.WorkAreaInfo;
import com.google.gson.reflect.TypeToken;

import java.util.List;

@SuppressLint("ValidFragment")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ChoiceFragment extends DialogFragment implements AdapterView.OnItemClickListener{
    private ListView provinceLV, cityLV, countyLV;
    private ProvinceAdapter mProvinceAdapter;
    private onAreaSelectedListener mSelectListener; // 将该Fragment所在的类作为参数传递，并且该类实现了这个接口的相关方法
    private List<WorkAreaInfo> datas1, datas2, datas3; // 省、市、区(县)的三个列表的数据
    private int flag = 1; // 由于listView的点击会有多个，加此flag区分选择了省份还是城市还是区县
    private View mSource; // 此为从哪个view点击出发的

    public ChoiceFragment(){
    }

    /**
     * Only this constructor stores a source view. With the no-arg constructor mSource stays null
     * and setDialogPosition leaves the window where the dialog places it.
     */
    @SuppressLint("ValidFragment")
    public ChoiceFragment(View v) {
        this.mSource = v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception

        try {
            // The host activity must implement onAreaSelectedListener. Otherwise attaching throws
            // ClassCastException.
            mSelectListener = (onAreaSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All three lists start empty. flag starts at 1, so the reply to this first request fills
        // datas1 and the province list.
        datas1 = datas2 = datas3 = null;
        getWorkAreaList("1", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_choice, container, false);
        // 去除Dialog的标题
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Must follow the dialog's creation because it changes the dialog window. It only runs
        // when a source view was given.
        setDialogPosition();
        initViews(view);

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach so the fragment stops referring to the activity.
        mSelectListener = null;
    }

    /**
     * 初始化各个View
     *
     * @param view
     */
    private void initViews(View view) {
        provinceLV = (ListView) view.findViewById(R.id.province_lv);
        provinceLV.setOnItemClickListener(this);
        cityLV = (ListView) view.findViewById(R.id.city_lv);
        cityLV.setOnItemClickListener(this);
        countyLV = (ListView) view.findViewById(R.id.county_lv);
        countyLV.setOnItemClickListener(this);
    }

    /**
     * 请求云端服务器，获取省、市、区(县)列表
     * @param depth "1"：省份  ""：空字符串则直接使用ParentId来获取列表
     * @param parentId
     */
    private void getWorkAreaList(String depth, String parentId) {
        CoreNetRequest workAreaRequest = new CoreNetRequest("http://www.area-server.example/api/workArea_listWorkAreaInfo.app",
                getWorkAreaListener);
        workAreaRequest.setMothed("post");
        if (!TextUtils.isEmpty(depth)) {
            workAreaRequest.put("depth", depth);
        }
        if (!TextUtils.isEmpty(parentId)) {
            workAreaRequest.put("parentId", parentId);
        }
        NetworkManager.getInstance().sendRequest(workAreaRequest,
                new TypeToken<List<WorkAreaInfo>>() {
                }.getType());
    }

    /**
     * 请求网络请求的结果回调方法,会被调用多次，
     * 需根据flag的状态来确定是哪次回调
     */
    private OnRequestListener getWorkAreaListener = new OnRequestListener() {

        @Override
        public void onResult(Session session) {
            // A null session is ignored, leaving the current lists and views unchanged.
            if (session != null) {
                switch (flag) {
                    case 1:
                        datas1 = (List<WorkAreaInfo>) session.getResponse().getData();
                        // The list is stored before the message is sent, so handleMessage reads
                        // the freshly stored field for the same level.
                        handler.sendEmptyMessage(1);
                        break;
                    case 2:
                        datas2 = (List<WorkAreaInfo>) session.getResponse().getData();
                        handler.sendEmptyMessage(2);
                        break;
                    case 3:
                        datas3 = (List<WorkAreaInfo>) session.getResponse().getData();
                        handler.sendEmptyMessage(3);
                        break;
                }
            }
        }
    };

    /**
     * Created when the fragment is constructed, so it uses that thread's looper. Message 1, 2 or 3
     * selects the province, city or county ListView.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    setProvinceAdapter(provinceLV, datas1);
                    break;
                case 2:
                    setProvinceAdapter(cityLV, datas2);
                    break;
                case 3:
                    setProvinceAdapter(countyLV, datas3);
                    break;
            }
        }
    };

    // 设置省、市、区(县)的Adapter
    private void setProvinceAdapter(ListView lv, List<WorkAreaInfo> datas) {
        // A new adapter is built for every bind. mProvinceAdapter keeps only the most recently
        // bound one.
        mProvinceAdapter = new ProvinceAdapter(getActivity(), datas, R.layout.item_lv);
        lv.setAdapter(mProvinceAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dispatches on which of the three ListViews was clicked, using the position to index the
        // matching data list.
        switch (parent.getId()) {
            case R.id.province_lv:
                // 每到这里，显示省后，city要显示，county隐藏，flag给2
                cityLV.setVisibility(View.VISIBLE);
                countyLV.setVisibility(View.GONE);
                flag = 2;
                // A click before the province list has arrived requests nothing.
                if(datas1 != null){
                    getWorkAreaList("", "" + datas1.get(position).getId());
                }
                break;
            case R.id.city_lv:
                countyLV.setVisibility(View.VISIBLE);
                // The county list is revealed now but stays empty until the reply for flag 3
                // arrives.
                flag = 3;
                if(datas2 != null){
                    getWorkAreaList("", "" + datas2.get(position).getId());
                }

                break;
            case R.id.county_lv:
                // Resetting to 1 means the next response, if any, would fill the province list
                // again.
                flag = 1;
                // 当选定区县时，将其的area_id传到activity中
                mSelectListener.onSelected(datas3.get(position).getId().toString());
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window win = this.getDialog().getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        // A light 0.2 dim behind the dialog. The transparent window background lets only the
        // layout's own background show.
        params.dimAmount =  0.2f;
        win.setAttributes(params);
        win.setBackgroundDrawableResource(android.R.color.transparent);
    }

    private void setDialogPosition(){
        if(mSource != null) {
            int ContactLocation[] = new int[2];
            mSource.getLocationOnScreen(ContactLocation);
            int ViewX =ContactLocation[0];
            int ViewY =ContactLocation[1];

            Window win = this.getDialog().getWindow();
            // With LEFT|TOP gravity, x and y are offsets from the top-left corner. For example, a
            // source view at y=300 on a density-2 screen gives y = 40 + 300 = 340, and x=0 with
            // MATCH_PARENT spans the full width.
            win.setGravity(Gravity.LEFT | Gravity.TOP);
            WindowManager.LayoutParams params = win.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.x = 0;
            params.y = dpToPx(20) + ViewY;  //设置ALign参照系为整个屏幕，y即为相对于整个屏幕的距离
            win.setAttributes(params);
        }

    }

    public int dpToPx(float dp) {
        DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
        // applyDimension multiplies dp by the display density and the cast truncates: 20 dp at
        // density 1.5 gives 30 px.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
        return px;
    }

    /**
     * Receives the chosen county's id as a string.
     */
    public interface onAreaSelectedListener {
        public void onSelected(String area_id);
    }

    public class ProvinceAdapter extends CommonAdapter<WorkAreaInfo>{

        public ProvinceAdapter(Context context, List<WorkAreaInfo> data, int layoutId) {
            super(context, data, layoutId);
        }

        @Override
        public void replaces(BaseViewHolder helper, WorkAreaInfo item){
            helper.setText(R.id.area_tv, item.getAreaName());
        }
    }
}

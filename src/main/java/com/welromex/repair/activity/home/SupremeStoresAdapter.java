/*
 * Supplies RecyclerView rows for a list of Store items. Each row shows the store's name, distance
 * and address, plus up to MAX_TAGS labels built from two comma-separated code strings. Feature
 * codes are placed first, and service-type codes fill whatever slots remain. Fixed lookups in the
 * ViewHolder turn codes into label text, and a code with no match produces no label.
 */
package com.welromex.repair.activity.home;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welromex.repair.R;
import com.welromex.repair.common.BaseAdapter;
import com.welromex.repair.entity.Store;

public class SupremeStoresAdapter extends BaseAdapter<Store, SupremeStoresAdapter.ViewHolder> {

    /**
     * Caps the total tag labels per row, features and service types combined.
     */
    public static final int MAX_TAGS = 4;

    private LayoutInflater layoutInflater;

    public SupremeStoresAdapter(Context context) {
        layoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(layoutInflater.inflate(R.layout.item_supreme_stores, parent, false));
    }

    class ViewHolder extends BaseAdapter.ViewHolder<Store> {

        @BindView(R.id.name)
        TextView nameView;
        @BindView(R.id.distance)
        TextView distanceView;
        @BindView(R.id.address)
        TextView addressView;
        @BindView(R.id.tags)
        LinearLayout tagsLayout;

        /**
         * Taken from the row's own context so the inflated labels match the row's theme.
         */
        private LayoutInflater layoutInflater;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            layoutInflater = LayoutInflater.from(itemView.getContext());
            // Fills the @BindView fields; bindView relies on them being set.
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void bindView(Store store) {
            nameView.setText(store.getName());
            // Appends M to the raw distance value, e.g. 350 becomes "350M".
            distanceView.setText(String.format("%sM", store.getDistance()));
            addressView.setText(store.getAddress());

            // Rows are recycled, so tags from the previously bound store must be removed before
            // new ones are added.
            tagsLayout.removeAllViews();
            // split always yields at least one element, so an empty string gives one empty code,
            // which maps to no label. Codes are not trimmed, so " 121102" does not match.
            String[] features =  store.getFeature().split(",");
            if (features.length > 0) {
                for (String feature : features) {
                    TextView featureView = createFeatureLabel(feature);
                    // Example: features "121101,121102,999" and service types
                    // "101104,101103,101114" give two feature labels (999 has no name), then two
                    // service labels, and the third service label is dropped once four tags are
                    // shown.
                    if (featureView != null && tagsLayout.getChildCount() < MAX_TAGS) {
                        tagsLayout.addView(featureView);
                    }
                }
            }

            String[] serviceTypes =  store.getServiceType().split(",");
            if (serviceTypes.length > 0 && tagsLayout.getChildCount() < MAX_TAGS) {
                for (String serviceType : serviceTypes) {
                    TextView serviceTypeView = createServiceTypeLabel(serviceType);
                    if (serviceTypeView != null && tagsLayout.getChildCount() < MAX_TAGS) {
                        tagsLayout.addView(serviceTypeView);
                    }
                }
            }
        }

        private TextView createFeatureLabel(String feature) {
            String featureName = getFeature(feature);
            if (!TextUtils.isEmpty(featureName)) {
                // Inflated against tagsLayout only to get its layout params; the label is attached
                // later by addView.
                TextView featureView = (TextView) layoutInflater.inflate(R.layout.item_feature, tagsLayout, false);
                featureView.setText(featureName);
                return featureView;
            }
            return null;
        }

        private TextView createServiceTypeLabel(String serviceType) {
            String serviceTypeName = getServiceType(serviceType);
            if (!TextUtils.isEmpty(serviceTypeName)) {
                TextView serviceTypeView = (TextView) layoutInflater.inflate(R.layout.item_service_type, tagsLayout, false);
                serviceTypeView.setText(serviceTypeName);
                return serviceTypeView;
            }
            return null;
        }

        // 121101	旗舰店
        //121102	直营
        //121103	专营
        //121104	授权
        //121105	配送站
        //121106	技术中心
        //121107	形象店
        //121100	概念店
        private String getFeature(String feature) {
            // Only an exact match counts; any other code returns the empty string, which
            // createFeatureLabel turns into null.
            String name = "";
            if ("121101".equals(feature)) {
                name = "旗舰店";
            } else if ("121102".equals(feature)) {
                name = "直营";
            } else if ("121103".equals(feature)) {
                name = "专营";
            } else if ("121104".equals(feature)) {
                name = "授权";
            } else if ("121105".equals(feature)) {
                name = "配送站";
            } else if ("121106".equals(feature)) {
                name = "技术中心";
            } else if ("121107".equals(feature)) {
                name = "形象店";
            } else if ("121100".equals(feature)) {
                name = "概念店";
            }
            return name;
        }

        //101104	上门维修
        //101103	到店维修
        //101114	预约维修
        private String getServiceType(String serviceType) {
            // Only an exact match counts; any other code returns the empty string, which
            // createServiceTypeLabel turns into null.
            String name = "";
            if ("101104".equals(serviceType)) {
                name = "上门维修";
            } else if ("101103".equals(serviceType)) {
                name = "到店维修";
            } else if ("101114".equals(serviceType)) {
                name = "预约维修";
            }
            return name;
        }
    }
}

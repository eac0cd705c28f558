/*
 * Shows one discovered ConnectableDevice as a list row. The constructor derives the item's
 * identifier from the device id, and bindView fills the row's icon, friendly name and comma-joined
 * service names. The icon comes from a chain of checks on the device's services and model name,
 * and is tinted with the theme's primary text color. ViewHolder binds the row's views through
 * ButterKnife.
 */
package nolist.base.data.network.cast.connect.items;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.util.DialogUtils;
import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.service.DeviceService;
import com.mikepenz.fastadapter.items.AbstractItem;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.typeface.IIcon;
import com.mikepenz.iconics.view.IconicsImageView;
import com.mikepenz.material_design_iconic_typeface_library.MaterialDesignIconic;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import nolist.base.R;

public class ConnectItem extends AbstractItem<ConnectItem, ConnectItem.ViewHolder> {
    private ConnectableDevice device;

    public ConnectItem(ConnectableDevice device) {
        this.device = device;
        // The identifier is the hash of the device id, so items for the same device id get equal
        // identifiers; deviceIdHash is public and static so the same value can be computed from a
        // device alone.
        withIdentifier(deviceIdHash(device));
    }

    @Override
    public ViewHolder getViewHolder(View view) {
        return createViewHolder(view);
    }

    @Override
    public void bindView(ViewHolder holder, List<Object> payloads) {
        super.bindView(holder, payloads);
        final Context context = holder.itemView.getContext();
        holder.icon1.setIcon(createIcon(context));
        holder.text1.setText(device.getFriendlyName());
        holder.text2.setText(getServiceNames());
    }

    public ViewHolder createViewHolder(View view) {
        return new ViewHolder(view);
    }

    private IIcon getIcon() {
        // Checks run in order and the first match wins, so a device whose only service is AirPlay
        // gets the apple icon before its model name is looked at. A device with both AirPlay and
        // webOS TV is not AirPlay-only and falls through to the later checks.
        if (isAirPlayOnly()) {
            return MaterialDesignIconic.Icon.gmi_apple;
        }
        if (isEurekaModel()) {
            return MaterialDesignIconic.Icon.gmi_cast;
        }
        if (isWebOsTv()) {
            return MaterialDesignIconic.Icon.gmi_tv;
        }
        return MaterialDesignIconic.Icon.gmi_portable_wifi;
    }

    private IconicsDrawable createIcon(Context context) {
        int primaryColor = DialogUtils.resolveColor(context, android.R.attr.textColorPrimary);
        return new IconicsDrawable(context, getIcon()).color(primaryColor).paddingDp(4);
    }

    private String getServiceNames() {
        Collection<DeviceService> services = device.getServices();
        // With no services the row shows "-" rather than an empty line; otherwise services named
        // AirPlay and webOS TV join as "AirPlay, webOS TV".
        if (services.isEmpty()) {
            return "-";
        }
        List<String> names = new ArrayList<>();
        for (DeviceService service : services) {
            names.add(service.getServiceName());
        }
        return TextUtils.join(", ", names);
    }

    private boolean isAirPlayOnly() {
        // True only when exactly one service is registered and that one is found under the name
        // AirPlay.
        return device.getServices().size() == 1 && device.getServiceByName("AirPlay") != null;
    }

    private boolean isEurekaModel() {
        String modelName = device.getModelName();
        return modelName != null && modelName.contains("Eureka");
    }

    private boolean isWebOsTv() {
        return device.getServiceByName("webOS TV") != null;
    }

    public ConnectableDevice getDevice() {
        return device;
    }

    public static int deviceIdHash(ConnectableDevice device) {
        return device.getId().hashCode();
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_connect;
    }

    protected static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(android.R.id.icon1) IconicsImageView icon1;
        @BindView(android.R.id.text1) TextView text1;
        @BindView(android.R.id.text2) TextView text2;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}

/*
 * Builds a page with a title in the bundled Arial font and a flashlight button. Each tap flips the
 * torch through the provider that SideView_Service holds, then sets the icon from the state the
 * provider reports afterwards, not from the state requested.
 */
package telratra.edge.lighting.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import telratra.edge.lighting.R;
import telratra.edge.lighting.service.FlashlightProvider;
import telratra.edge.lighting.service.SideView_Service;

/**
 * The side panel's third page: one control that turns the flashlight on and off and shows which.
 */
public class System_Settings extends Fragment {

    TextView title;
    ImageView flashlight;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_system_settings,container,false);

        title = view.findViewById(R.id.title);
        flashlight = view.findViewById(R.id.flashlight);

        // The provider is read on each tap: SideView_Service creates it after its pages.
        flashlight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlashlightProvider provider = SideView_Service.flashlightProvider;
                // The current state decides the direction, so repeated taps alternate on and off.
                if (provider.isON()) {
                    provider.turnFlashlightOff();
                } else {
                    provider.turnFlashlightOn();
                }
                // isON is read again after switching, so on a device without a flash the icon
                // stays off instead of showing a torch that never lit.
                flashlight.setImageResource(provider.isON() ? R.drawable.flashlight_on : R.drawable.flashlight_off);
            }
        });

        // The font is loaded from assets each time the view is created.
        title.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "arial.ttf"));

        return view;
    }
}

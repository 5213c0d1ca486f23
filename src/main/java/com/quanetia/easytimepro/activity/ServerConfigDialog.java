/*
 * Shows a modal dialog where the user sets the server address in one of three modes: four IP
 * octets plus a port, a cloud domain plus a subdomain, or a full http/https domain URL. On show,
 * it reads the saved address, port and two mode flags from preferences, pre-fills the matching
 * inputs, and then sets which panels and tab underlines are visible. Each save button checks its
 * own inputs and writes the raw input to ServiceIP (and to ServicePort in the IP and cloud modes).
 * It then stores the derived base address in IPImgAddress and that address plus the RPC path in
 * IPAddress, sets the mode flags so at most one is true, and dismisses. The flags written on save
 * decide which branch pre-fills the form the next time it is shown.
 */
package com.quanetia.easytimepro.activity;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.flyco.dialog.widget.base.BaseDialog;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.quanetia.easytimepro.BuildConfig;
import com.quanetia.easytimepro.R;
import com.quanetia.easytimepro.utils.AppUtils;
import com.quanetia.easytimepro.utils.LogUtil;
import com.quanetia.easytimepro.utils.PreferencesUtils;

import com.flyco.animation.BounceEnter.BounceTopEnter;
import com.flyco.animation.SlideExit.SlideBottomExit;

import java.util.List;

import kotlin.text.StringsKt;

/**
 * Holds no fields of its own; all state lives in the views and in preferences, so every handler
 * looks its widgets up again through findViewById at the moment it runs.
 */
public final class ServerConfigDialog extends BaseDialog<ServerConfigDialog> {
  public ServerConfigDialog(Context context) {
    super(context);
    setCanceledOnTouchOutside(false); // Prevent outside touch dismissal
  }

  @Override
  public View onCreateView() {
    widthScale(0.85f); // Set dialog width scale
    showAnim(new BounceTopEnter()); // Show animation
    dismissAnim(new SlideBottomExit()); // Dismiss animation
    return View.inflate(getContext(), R.layout.popu_server, null); // Inflate layout
  }

  /**
   * Runs in a fixed order: pre-fill by saved mode, then a second visibility pass that can override
   * the first, then attach listeners. The TextWatchers are added only after the fields are
   * pre-filled, so restoring a three-digit octet does not trigger the focus auto-advance.
   */
  @Override
  public void setUiBeforShow() {
    // In IP mode these keys hold the dotted address and the port; in cloud mode the same keys hold
    // the domain and the subdomain; in domain mode ServiceIP holds the whole URL. Both default to
    // empty when never saved.
    String serviceIp = PreferencesUtils.getString("ServiceIP", ""); // Get IP from preferences
    String servicePort = PreferencesUtils.getString("ServicePort", ""); // Get port from preferences
    PreferencesUtils preferencesUtils = PreferencesUtils.INSTANCE;
    // Both flags default to false, and with both false the IP-and-port branch below is taken.
    boolean isCloudConfig = preferencesUtils.getBoolean("isCloudConfig", false); // Get cloud config flag
    boolean isDomainConfig = preferencesUtils.getBoolean("isDomainConfig", false); // Get domain config flag

    // Set up listeners for domain/IP tab switching
    ((TextView) findViewById(R.id.btnDomain)).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        LinearLayout regularConfigLayout = (LinearLayout) findViewById(R.id.regularConfigLayout);
        // Switching tabs only toggles visibility; both tabs keep their typed text.
        regularConfigLayout.setVisibility(View.GONE);
        View borderDomain = findViewById(R.id.vBorderDomain);
        borderDomain.setVisibility(View.VISIBLE);
        View borderIp = findViewById(R.id.vBorderIp);
        borderIp.setVisibility(View.GONE);
        LinearLayout domainConfigLayout = (LinearLayout) findViewById(R.id.domainConfigLayout);
        domainConfigLayout.setVisibility(View.VISIBLE);
      }
    });

    ((TextView) findViewById(R.id.btnIP)).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Shows the octet-and-port panel and moves the underline to the IP tab, the reverse of the
        // domain tab handler.
        View borderDomain = findViewById(R.id.vBorderDomain);
        borderDomain.setVisibility(View.GONE);
        View borderIp = findViewById(R.id.vBorderIp);
        borderIp.setVisibility(View.VISIBLE);
        LinearLayout domainConfigLayout = (LinearLayout) findViewById(R.id.domainConfigLayout);
        domainConfigLayout.setVisibility(View.GONE);
        LinearLayout regularConfigLayout = (LinearLayout) findViewById(R.id.regularConfigLayout);
        regularConfigLayout.setVisibility(View.VISIBLE);
      }
    });

    // Set up layout visibility based on config type
    if (isCloudConfig) {
      ((EditText) findViewById(R.id.ip_first_value)).setText("");
      ((EditText) findViewById(R.id.ip_second_value)).setText("");
      ((EditText) findViewById(R.id.ip_third_value)).setText("");
      ((EditText) findViewById(R.id.ip_forth_value)).setText("");
      ((EditText) findViewById(R.id.portEditText)).setText("");
      ((EditText) findViewById(R.id.domainEditText)).setText(serviceIp);
      ((EditText) findViewById(R.id.subDomainEditText)).setText(servicePort);
      // A cloud save stored the domain in ServiceIP and the subdomain in ServicePort, so they are
      // restored into the cloud fields above while the IP tab stays selected; the flavor check
      // further down decides whether the cloud panel actually shows.
      View borderDomain = findViewById(R.id.vBorderDomain);
      borderDomain.setVisibility(View.GONE);
      View borderIp = findViewById(R.id.vBorderIp);
      borderIp.setVisibility(View.VISIBLE);
      LinearLayout domainConfigLayout = (LinearLayout) findViewById(R.id.domainConfigLayout);
      domainConfigLayout.setVisibility(View.GONE);
      LinearLayout regularConfigLayout = (LinearLayout) findViewById(R.id.regularConfigLayout);
      regularConfigLayout.setVisibility(View.VISIBLE);
    } else if (!isDomainConfig) {
      // Regular IP config: parse and set IP fields
      LogUtil.d(" strIp :: " + serviceIp);
      List<String> ipParts = serviceIp != null ? StringsKt.split(serviceIp, new String[]{"."}, false, 0) : null;
      Boolean isIpEmpty = null;
      if (serviceIp != null) {
        isIpEmpty = Boolean.valueOf(serviceIp.length() == 0);
      }
      // Octets are filled only when a saved address exists; on first run the empty default leaves
      // the fields as the layout defines them.
      if (!isIpEmpty.booleanValue()) {
        ((EditText) findViewById(R.id.ip_first_value)).setText(ipParts != null ? ipParts.get(0) : null);
        ((EditText) findViewById(R.id.ip_second_value)).setText(ipParts != null ? ipParts.get(1) : null);
        ((EditText) findViewById(R.id.ip_third_value)).setText(ipParts != null ? ipParts.get(2) : null);
        ((EditText) findViewById(R.id.ip_forth_value)).setText(ipParts != null ? ipParts.get(3) : null);
      }
      // IP mode selects the IP tab, fills the port and clears the cloud fields so no earlier cloud
      // input stays on screen.
      View borderDomain = findViewById(R.id.vBorderDomain);
      borderDomain.setVisibility(View.GONE);
      View borderIp = findViewById(R.id.vBorderIp);
      borderIp.setVisibility(View.VISIBLE);
      LinearLayout domainConfigLayout = (LinearLayout) findViewById(R.id.domainConfigLayout);
      domainConfigLayout.setVisibility(View.GONE);
      LinearLayout regularConfigLayout = (LinearLayout) findViewById(R.id.regularConfigLayout);
      regularConfigLayout.setVisibility(View.VISIBLE);
      ((EditText) findViewById(R.id.portEditText)).setText(servicePort);
      ((EditText) findViewById(R.id.domainEditText)).setText("");
      ((EditText) findViewById(R.id.subDomainEditText)).setText("");
      // SwitchMaterial is a subclass of SwitchCompat; the checked state restores the https choice
      // that the IP save button stored under HTTPSENABLED.
      SwitchCompat httpSwitch = (SwitchMaterial) findViewById(R.id.http_switch);
      httpSwitch.setChecked(preferencesUtils.getBoolean("HTTPSENABLED", false));
    } else {
      // Domain config: set domain fields
      ((EditText) findViewById(R.id.ip_first_value)).setText("");
      ((EditText) findViewById(R.id.ip_second_value)).setText("");
      ((EditText) findViewById(R.id.ip_third_value)).setText("");
      ((EditText) findViewById(R.id.ip_forth_value)).setText("");
      ((EditText) findViewById(R.id.portEditText)).setText("");
      ((EditText) findViewById(R.id.domainNameEditText)).setText(serviceIp);
      // Domain mode stored the full URL in ServiceIP, so it goes back into the single domain-name
      // field and the domain tab is selected.
      LinearLayout regularConfigLayout = (LinearLayout) findViewById(R.id.regularConfigLayout);
      regularConfigLayout.setVisibility(View.GONE);
      View borderDomain = findViewById(R.id.vBorderDomain);
      borderDomain.setVisibility(View.VISIBLE);
      View borderIp = findViewById(R.id.vBorderIp);
      borderIp.setVisibility(View.GONE);
      LinearLayout domainConfigLayout = (LinearLayout) findViewById(R.id.domainConfigLayout);
      domainConfigLayout.setVisibility(View.VISIBLE);
    }

    // Cloud layout is shown only for the intelitime build
    if (BuildConfig.FLAVOR.equals("intelitime")) {
      // For the flavor named here, the cloud panel replaces the regular one whatever the saved
      // mode is. This block runs after the mode branches, so its visibility settings win over
      // theirs.
      LinearLayout cloudConfigLayout = (LinearLayout) findViewById(R.id.cloudConfigLayout);
      cloudConfigLayout.setVisibility(View.VISIBLE);
      LinearLayout regularConfigLayout = (LinearLayout) findViewById(R.id.regularConfigLayout);
      regularConfigLayout.setVisibility(View.GONE);
    } else if (isDomainConfig) {
      // Repeats the domain-tab selection so that a saved domain config still shows its own panel
      // after the flavor check fails.
      LinearLayout regularConfigLayout = (LinearLayout) findViewById(R.id.regularConfigLayout);
      regularConfigLayout.setVisibility(View.GONE);
      View borderDomain = findViewById(R.id.vBorderDomain);
      borderDomain.setVisibility(View.VISIBLE);
      View borderIp = findViewById(R.id.vBorderIp);
      borderIp.setVisibility(View.GONE);
      LinearLayout domainConfigLayout = (LinearLayout) findViewById(R.id.domainConfigLayout);
      domainConfigLayout.setVisibility(View.VISIBLE);
    } else {
      // Otherwise, including a saved cloud config in any other flavor, the cloud panel is hidden
      // and the IP panel is shown.
      LinearLayout cloudConfigLayout = (LinearLayout) findViewById(R.id.cloudConfigLayout);
      cloudConfigLayout.setVisibility(View.GONE);
      LinearLayout regularConfigLayout = (LinearLayout) findViewById(R.id.regularConfigLayout);
      regularConfigLayout.setVisibility(View.VISIBLE);
    }

    // Set up dismiss button
    ((ImageView) findViewById(R.id.dismissImage)).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Closes without saving; nothing typed in any mode is written to preferences.
        dismiss();
      }
    });

    // Set up config group listener for switching between server/cloud
    ((RadioGroup) findViewById(R.id.configGroup)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        RadioButton serverRadio = (RadioButton) findViewById(R.id.serverRadio);
        // INVISIBLE on the unselected underline keeps its space, so the radio row does not
        // shift when the choice changes.
        if (serverRadio.getId() == checkedId) {
          // Server chosen: the IP panel replaces the cloud panel and the underline moves under the
          // server option.
          LinearLayout regularConfigLayout = (LinearLayout) findViewById(R.id.regularConfigLayout);
          regularConfigLayout.setVisibility(View.VISIBLE);
          LinearLayout cloudConfigLayout = (LinearLayout) findViewById(R.id.cloudConfigLayout);
          cloudConfigLayout.setVisibility(View.GONE);
          LinearLayout bioServerLine = (LinearLayout) findViewById(R.id.bioServerLine);
          bioServerLine.setVisibility(View.VISIBLE);
          LinearLayout cloudConfigLine = (LinearLayout) findViewById(R.id.cloudConfigLine);
          cloudConfigLine.setVisibility(View.INVISIBLE);
          return;
        }
        // Any other checked id, here the cloud option, shows the cloud panel and moves the
        // underline under it instead.
        LinearLayout regularConfigLayout = (LinearLayout) findViewById(R.id.regularConfigLayout);
        regularConfigLayout.setVisibility(View.GONE);
        LinearLayout cloudConfigLayout = (LinearLayout) findViewById(R.id.cloudConfigLayout);
        cloudConfigLayout.setVisibility(View.VISIBLE);
        LinearLayout bioServerLine = (LinearLayout) findViewById(R.id.bioServerLine);
        bioServerLine.setVisibility(View.INVISIBLE);
        LinearLayout cloudConfigLine = (LinearLayout) findViewById(R.id.cloudConfigLine);
        cloudConfigLine.setVisibility(View.VISIBLE);
      }
    });

    // Add TextWatchers for IP input fields to auto-advance focus
    ((EditText) findViewById(R.id.ip_first_value)).addTextChangedListener(new TextWatcher() {
      @Override
      public void afterTextChanged(Editable editable) {
      }

      @Override
      public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // count is only the number of characters just inserted and is only logged; the test below
        // uses the total length of the field.
        LogUtil.d("count :: " + count);
        // Advances once the octet reaches three characters, the longest an IPv4 octet can be. A
        // one- or two-digit octet needs a manual move, and pasting three characters at once also
        // advances.
        if (charSequence != null && charSequence.length() == 3) {
          ((EditText) findViewById(R.id.ip_second_value)).requestFocus();
        }
      }
    });

    ((EditText) findViewById(R.id.ip_second_value)).addTextChangedListener(new TextWatcher() {
      @Override
      public void afterTextChanged(Editable editable) {
      }

      @Override
      public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        LogUtil.d("count :: " + count);
        // Same three-character rule, handing focus from the second octet to the third.
        if (charSequence != null && charSequence.length() == 3) {
          ((EditText) findViewById(R.id.ip_third_value)).requestFocus();
        }
      }
    });

    ((EditText) findViewById(R.id.ip_third_value)).addTextChangedListener(new TextWatcher() {
      @Override
      public void afterTextChanged(Editable editable) {
      }

      @Override
      public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        LogUtil.d("count :: " + count);
        // Same rule, handing focus from the third octet to the fourth.
        if (charSequence != null && charSequence.length() == 3) {
          ((EditText) findViewById(R.id.ip_forth_value)).requestFocus();
        }
      }
    });

    ((EditText) findViewById(R.id.ip_forth_value)).addTextChangedListener(new TextWatcher() {
      @Override
      public void afterTextChanged(Editable editable) {
      }

      @Override
      public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        LogUtil.d("count :: " + count);
        // The last octet hands focus to the port field and puts the caret after any existing port
        // text, so typing appends to it.
        if (charSequence != null && charSequence.length() == 3) {
          ((EditText) findViewById(R.id.portEditText)).requestFocus();
          ((EditText) findViewById(R.id.portEditText)).setSelection(((EditText) findViewById(R.id.portEditText)).getText().length());
        }
      }
    });

    // Add key listeners for backspace navigation between IP fields
    ((EditText) findViewById(R.id.ip_second_value)).setOnKeyListener(new View.OnKeyListener() {
      @Override
      public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        LogUtil.d(" key code :: " + keyCode + " :: event :: " + (keyEvent != null ? Integer.valueOf(keyEvent.getAction()) : null));
        // On backspace in an empty field, focus moves to the previous octet with the caret at its
        // end.
        if (keyCode == KeyEvent.KEYCODE_DEL && keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
          EditText ipSecondValue = (EditText) findViewById(R.id.ip_second_value);
          if (ipSecondValue.getText().length() == 0) {
            ((EditText) findViewById(R.id.ip_first_value)).requestFocus();
            ((EditText) findViewById(R.id.ip_first_value)).setSelection(((EditText) findViewById(R.id.ip_first_value)).getText().length());
          }
        }
        // Returning false lets the edit text still handle the key itself, so normal deletion is
        // not blocked.
        return false;
      }
    });

    ((EditText) findViewById(R.id.ip_third_value)).setOnKeyListener(new View.OnKeyListener() {
      @Override
      public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        LogUtil.d(" key code :: " + keyCode + " :: event :: " + (keyEvent != null ? Integer.valueOf(keyEvent.getAction()) : null));
        // An empty third field sends focus back to the second on backspace.
        if (keyCode == KeyEvent.KEYCODE_DEL && keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
          EditText ipThirdValue = (EditText) findViewById(R.id.ip_third_value);
          if (ipThirdValue.getText().length() == 0) {
            ((EditText) findViewById(R.id.ip_second_value)).requestFocus();
            ((EditText) findViewById(R.id.ip_second_value)).setSelection(((EditText) findViewById(R.id.ip_second_value)).getText().length());
          }
        }
        return false;
      }
    });

    ((EditText) findViewById(R.id.ip_forth_value)).setOnKeyListener(new View.OnKeyListener() {
      @Override
      public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        LogUtil.d(" key code :: " + keyCode + " :: event :: " + (keyEvent != null ? Integer.valueOf(keyEvent.getAction()) : null));
        // An empty fourth field sends focus back to the third on backspace.
        if (keyCode == KeyEvent.KEYCODE_DEL && keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
          EditText ipForthValue = (EditText) findViewById(R.id.ip_forth_value);
          if (ipForthValue.getText().length() == 0) {
            ((EditText) findViewById(R.id.ip_third_value)).requestFocus();
            ((EditText) findViewById(R.id.ip_third_value)).setSelection(((EditText) findViewById(R.id.ip_third_value)).getText().length());
          }
        }
        return false;
      }
    });

    // Save button for regular IP config
    ((Button) findViewById(R.id.saveButton)).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        EditText ipFirstValue = (EditText) findViewById(R.id.ip_first_value);
        Editable firstText = ipFirstValue.getText();
        String firstPart = null;
        if (firstText != null) {
          // Trim characters <= ' ' from both ends
          firstPart = firstText.toString().trim();
        }
        String address = firstPart + ".";
        Editable secondText = ((EditText) findViewById(R.id.ip_second_value)).getText();
        String secondPart = secondText != null ? StringsKt.trim((CharSequence) secondText.toString()).toString() : null;
        address = address + secondPart + ".";
        Editable thirdText = ((EditText) findViewById(R.id.ip_third_value)).getText();
        String thirdPart = thirdText != null ? StringsKt.trim((CharSequence) thirdText.toString()).toString() : null;
        address = address + thirdPart + ".";
        Editable forthText = ((EditText) findViewById(R.id.ip_forth_value)).getText();
        String forthPart = forthText != null ? StringsKt.trim((CharSequence) forthText.toString()).toString() : null;
        address = address + forthPart;
        Editable portText = ((EditText) findViewById(R.id.portEditText)).getText();
        String port = null;
        if (portText != null) {
          port = portText.toString().trim();
        }
        LogUtil.d("setUiBeforeShow", address + " " + port);
        // Rejects the save before anything is stored if any octet field is empty.
        if (((EditText) findViewById(R.id.ip_first_value)).getText().toString().length() == 0
            || ((EditText) findViewById(R.id.ip_second_value)).getText().toString().length() == 0
            || ((EditText) findViewById(R.id.ip_third_value)).getText().toString().length() == 0
            || ((EditText) findViewById(R.id.ip_forth_value)).getText().toString().length() == 0) {
          AppUtils.showToast(getContext(), getContext().getResources().getString(R.string.ErrorIp));
          return;
        }
        // An empty port is reported with its own message, and nothing is stored.
        if (TextUtils.isEmpty(address) || TextUtils.isEmpty(port)) {
          AppUtils.showToast(getContext(), getContext().getResources().getString(R.string.IPPortNote));
          return;
        }
        // The dotted address and port are saved without a scheme, so the next show can refill the
        // octets by splitting on dots.
        PreferencesUtils.putString("ServiceIP", address); // Save IP
        PreferencesUtils.putString("ServicePort", port); // Save port
        // A scheme is added only when isIP accepts the joined address; otherwise fullAddress
        // starts directly with the address.
        if (AppUtils.INSTANCE.isIP(address)) {
          SwitchMaterial switchMaterial = (SwitchMaterial) findViewById(R.id.http_switch);
          address = switchMaterial.isChecked() ? "https://" + address : "http://" + address;
        }
        String fullAddress = address + ":" + port;
        PreferencesUtils.putString("IPImgAddress", fullAddress);
        PreferencesUtils.putString("IPAddress", fullAddress + "/webservice/rpc/");
        AppUtils.showToast(getContext(), getContext().getString(R.string.savesuccess));
        ((EditText) findViewById(R.id.domainEditText)).setText("");
        ((EditText) findViewById(R.id.subDomainEditText)).setText("");
        // Clearing both mode flags makes the next show take the IP branch, which restores the
        // https choice stored just below.
        PreferencesUtils preferencesUtils = PreferencesUtils.INSTANCE;
        preferencesUtils.putBoolean("isCloudConfig", false);
        preferencesUtils.putBoolean("isDomainConfig", false);
        SwitchMaterial switchMaterial2 = (SwitchMaterial) findViewById(R.id.http_switch);
        preferencesUtils.putBoolean("HTTPSENABLED", switchMaterial2.isChecked());
        dismiss();
      }
    });

    // Save button for cloud config
    ((Button) findViewById(R.id.saveCloudButton)).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        EditText domainEditText = (EditText) findViewById(R.id.domainEditText);
        String domain = domainEditText.getText().toString().trim();
        EditText subDomainEditText = (EditText) findViewById(R.id.subDomainEditText);
        String subDomain = subDomainEditText.getText().toString().trim();
        LogUtil.d("setUiBeforeShow", domain + " " + subDomain);
        // Both the domain and the subdomain are required; the dialog stays open when either is
        // empty.
        if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(subDomain)) {
          AppUtils.showToast(getContext(), getContext().getResources().getString(R.string.DomainCompanyNote));
        } else {
          // The raw values go into the same keys the IP mode uses, which is why the cloud branch
          // on show reads the subdomain back from ServicePort.
          PreferencesUtils.putString("ServiceIP", domain); // Save domain
          PreferencesUtils.putString("ServicePort", subDomain); // Save subdomain
          if (!AppUtils.INSTANCE.isIP(domain)) {
            domain = "https://" + subDomain + "." + domain;
          }
          PreferencesUtils.putString("IPImgAddress", domain);
          String rpcAddress = domain + "/webservice/rpc/";
          PreferencesUtils.putString("IPAddress", rpcAddress);
          LogUtil.d("setUiBeforeShow", "IPAddress " + rpcAddress + " ");
          AppUtils.showToast(getContext(), getContext().getString(R.string.savesuccess));
          ((EditText) findViewById(R.id.ip_first_value)).setText("");
          ((EditText) findViewById(R.id.portEditText)).setText("");
          // Only the first octet and the port are cleared here. The cloud flag set below makes the
          // next show take the cloud branch, and that branch clears all octets.
          PreferencesUtils preferencesUtils = PreferencesUtils.INSTANCE;
          preferencesUtils.putBoolean("isCloudConfig", true);
          preferencesUtils.putBoolean("isDomainConfig", false);
          dismiss();
        }
      }
    });

    // Save button for domain config
    ((Button) findViewById(R.id.saveDomainButton)).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        EditText domainNameEditText = (EditText) findViewById(R.id.domainNameEditText);
        String domain = domainNameEditText.getText().toString().trim();
        // Drop a trailing slash
        if (domain.length() > 0 && String.valueOf(domain.charAt(domain.length() - 1)).equals("/")) {
          domain = StringsKt.removeRange((CharSequence) domain, domain.length() - 1, domain.length()).toString();
        }
        if ((StringsKt.startsWith(domain, "http://", false) || StringsKt.startsWith(domain, "https://", false)) && !TextUtils.isEmpty(domain) && URLUtil.isValidUrl(domain)) {
          // The whole URL, scheme included, goes into ServiceIP and is used unchanged as
          // IPImgAddress; ServicePort keeps whatever value it held before.
          PreferencesUtils.putString("ServiceIP", domain); // Save domain
          PreferencesUtils.putString("IPImgAddress", domain);
          String rpcAddress = domain + "/webservice/rpc/";
          PreferencesUtils.putString("IPAddress", rpcAddress);
          AppUtils.showToast(getContext(), getContext().getString(R.string.savesuccess));
          LogUtil.d("setUiBeforeShow", "IPAddress " + rpcAddress + " ");
          ((EditText) findViewById(R.id.ip_first_value)).setText("");
          ((EditText) findViewById(R.id.portEditText)).setText("");
          // Setting the domain flag and clearing the cloud flag makes the next show select the
          // domain tab and refill domainNameEditText.
          PreferencesUtils preferencesUtils = PreferencesUtils.INSTANCE;
          preferencesUtils.putBoolean("isDomainConfig", true);
          preferencesUtils.putBoolean("isCloudConfig", false);
          dismiss();
        } else {
          // The message is a literal string, not a resource, and the dialog stays open so the URL
          // can be corrected.
          AppUtils.showToast(getContext(), "Please enter a valid domain");
        }
      }
    });
  }
}

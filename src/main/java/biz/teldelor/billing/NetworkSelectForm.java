/*
 * Lets the user pick a mobile operator by hand. The constructor reads the country list from the
 * /MccMnc.xml resource, shows it as an exclusive choice group, and adds a network group for the
 * first country. The form listens to its own items: changing the country swaps the network group.
 * Ticking a network builds a code from the country code padded to three digits and the network
 * value padded to two, saves it with RecordSyncer and hands it to the controller's
 * onOperatorSelected.
 */
package biz.teldelor.billing;

import biz.teldelor.parser.CountryParser;
import biz.teldelor.protocol.KeyValue;
import biz.teldelor.protocol.LocalizedStrings;
import biz.teldelor.protocol.Country;
import biz.teldelor.protocol.SelectableChoiceGroup;
import biz.teldelor.ui.RecordSyncer;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;

public final class NetworkSelectForm extends Form implements ItemStateListener
{
  private BillingController controller = null;
  private Country country = null;
  private KeyValue network = null;

  private Country[] countries = null;
  private KeyValue[] networks = null;

  public NetworkSelectForm(String title, BillingController controller)
  {
    super(title);
    this.controller = controller;
    // Any failure while reading or parsing the list is only printed, and the form keeps whatever
    // items were appended before it.
    try
    {
      CountryParser parser = new CountryParser();
      InputStream in = null;
      in = this.getClass().getResourceAsStream("/MccMnc.xml");
      DataInputStream ain = new DataInputStream(in);
      countries = CountryParser.parse(ain);
      ain.close();
      String[] countryNames = new String[countries.length];
      for(int loop=0;loop<countries.length;loop++)
      {
        countryNames[loop]=countries[loop].getName();
      }
      SelectableChoiceGroup countryGroup = new SelectableChoiceGroup(LocalizedStrings.getInstance().getSelectCountry(),Choice.EXCLUSIVE,countryNames,null);
      // The role is 0 for the country list and 1 for the network list. itemStateChanged branches
      // on it.
      countryGroup.setRole(0);
      this.setItemStateListener(this);
      this.append(countryGroup);

      // With an empty list no network group is shown and country stays null.
      if(countries.length>0)
      {
        this.country = countries[0];
        this.showNetworks(country);
      }
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
  }

  public final void itemStateChanged(Item item)
  {
    if(item instanceof SelectableChoiceGroup)
    {
      SelectableChoiceGroup group = (SelectableChoiceGroup)item;
      int role = group.getRole();
      if(role==0)
      {
        // Removes network groups before appending the one for the new country, so the country list
        // stays first and the network list follows it.
        NetworkSelectForm form = this;
        for(int loop=0;loop<form.size();loop++)
        {
          Item eachItem = form.get(loop);
          if(eachItem instanceof SelectableChoiceGroup)
          {
            SelectableChoiceGroup eachGroup = (SelectableChoiceGroup)eachItem;
            if(eachGroup.getRole()==1)
            {
              form.delete(loop);
            }
          }
        }
        int index = group.getSelectedIndex();

        String countryName = group.getString(index);
        // Matches the selected label against country names and keeps the first hit; if none
        // matches, the previous country stays in use.
        for(int loop=0;loop<countries.length;loop++)
        {
          if(countries[loop].getName().equals(countryName))
          {
            this.country = countries[loop];
            break;
          }
        }
        showNetworks(country);
      }
      else
      {
        boolean[] selectedflags = null;
        selectedflags=new boolean[group.size()];
        group.getSelectedFlags(selectedflags);
        // The network group is MULTIPLE, so a ticked entry is unticked once it is reported, and a
        // later tick reports only the new entry.
        for(int loop=0;loop<selectedflags.length;loop++)
        {
          if(selectedflags[loop])
          {
            System.out.println("Selected :" + loop +" val "+selectedflags[loop]);
            String networkName = group.getString(loop);
            // The first entry whose key equals the ticked label is used, and its value becomes the
            // last part of the operator code.
            for(int loop2=0;loop2<networks.length;loop2++)
            {
              if(networks[loop2].getKey().equals(networkName))
              {
                this.network = networks[loop2];
                break;
              }
            }
            System.out.println("Compiling result");
            System.out.println("country " + country.toString());
            System.out.println("network" + network.toString());
            // For a country code of "7" and a network value of "5" this gives "007" + "05" =
            // "00705".
            String operator = NetworkSelectForm.padLeft(this.country.getCode(),"0",3)+NetworkSelectForm.padLeft(this.network.getValue(),"0",2);
            System.out.println("SIM operator is :"+operator);
            RecordSyncer syncer = new RecordSyncer();
            syncer.setMccmnc(operator);
            group.setSelectedIndex(loop,false);
            this.controller.onOperatorSelected(operator);
          }
        }
      }
    }

  }

  /**
   * Prepends pad until the string reaches length; longer input comes back unchanged, so
   * padLeft("123","0",2) stays "123".
   */
  private static String padLeft(String input, String pad, int length) {
      while (input.length() < length) {
          input = pad + input;
      }
      return input;
   }

  private void showNetworks(Country country)
  {
    // Replaces the networks array that the role 1 branch searches, so lookups use the list of the
    // country most recently shown.
    networks = country.getEntries();
    String[] networkNames = new String[networks.length];
    for(int loop=0;loop<networks.length;loop++)
    {
      networkNames[loop]=networks[loop].getKey();
    }
    SelectableChoiceGroup networkGroup = new SelectableChoiceGroup(LocalizedStrings.getInstance().getSelectNetwork(),Choice.MULTIPLE,networkNames,null);
    networkGroup.setRole(1);
    this.append(networkGroup);
  }
}

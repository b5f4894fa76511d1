/*
 * Builds a province, city and district tree from SAX events, taking every value from element
 * attributes and ignoring text. startElement makes a fresh model for each province, city or
 * district tag and keeps it in the matching current field. endElement attaches the finished child
 * to the enclosing current parent. A closed province joins the list that getProvinces returns once
 * parsing ends. The input must nest districts inside cities inside provinces.
 */
package wxsh.cardmanager.http;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import wxsh.cardmanager.beans.CityModel;
import wxsh.cardmanager.beans.DistrictModel;
import wxsh.cardmanager.beans.ProvinceModel;

public class CityXmlHandler extends DefaultHandler {

    /**
     * Empty, so text between tags is dropped and only attributes carry data.
     */
    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        // Closing tags arrive innermost first, so currentCity still holds the city that encloses
        // this district when the district is added.
        if (qName.equals("district")) {
            currentCity.getDistrictList().add(currentDistrict);
        } else if (qName.equals("city")) {
            currentProvince.getCityList().add(currentCity);
        } else if (qName.equals("province")) {
            provinces.add(currentProvince);
        }
    }

    @Override
    public void startDocument() throws SAXException {
    }

    /**
     * This list is not cleared in startDocument, so parsing a second document with the same
     * handler appends to the first result.
     */
    private List<ProvinceModel> provinces = new ArrayList<ProvinceModel>();

    public List<ProvinceModel> getProvinces() {
        return provinces;
    }

    ProvinceModel currentProvince = new ProvinceModel();
    CityModel currentCity = new CityModel();
    DistrictModel currentDistrict = new DistrictModel();

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        if (qName.equals("province")) {
            currentProvince = new ProvinceModel();
            // Attributes are read by position, not by name. The first attribute of a province,
            // city or district tag is taken as its name, and a district's second attribute is its
            // zipcode.
            currentProvince.setName(attributes.getValue(0));
            currentProvince.setCityList(new ArrayList<CityModel>());
        } else if (qName.equals("city")) {
            currentCity = new CityModel();
            currentCity.setName(attributes.getValue(0));
            currentCity.setDistrictList(new ArrayList<DistrictModel>());
        } else if (qName.equals("district")) {
            currentDistrict = new DistrictModel();
            currentDistrict.setName(attributes.getValue(0));
            currentDistrict.setZipcode(attributes.getValue(1));
        }
    }
}

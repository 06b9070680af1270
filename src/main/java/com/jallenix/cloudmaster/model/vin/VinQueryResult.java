/*
 * Read-only result of one VIN lookup, filled from the reply and read through getters only. Every
 * vehicle field is a String, numbers such as power, seat count or price included, so callers must
 * parse any value they compute with. A field the reply leaves out stays null. Only engine_oil
 * arrives as a typed list; more is still raw text.
 */
package com.jallenix.cloudmaster.model.vin;

import com.jallenix.cloudmaster.model.base.BaseResultInterFace;

import java.util.List;

/**
 * One VIN lookup: the vehicle fields, the picture with its key/value rows in more (a JSON array
 * of VinContentResult) and the recommended engine oils.
 */
public class VinQueryResult implements BaseResultInterFace {

    private String model_id;
    private String brand_name;
    private String car_line;
    private String model_name;
    private String sale_name;
    private String car_type;
    /**
     * made_year and made_month are separate Strings, so a caller showing both must join them.
     * stop_year and year are further separate fields.
     */
    private String made_year;
    private String made_month;
    private String stop_year;
    private String year;
    private String engine_type;
    private String power;
    private String jet_type;
    private String cylinder_number;
    private String cylinder_form;
    private String transmission_type;
    private String drive_style;
    private String gears_num;
    private String fuel_Type;
    private String fuel_num;
    private String output_volume;
    private String effluent_standard;
    private String air_bag;
    private String seat_num;
    private String door_num;
    private String vehicle_level;
    private String car_body;
    private String car_weight;
    private String manufacturer;
    private String assembly_factory;
    /**
     * Kept as text; turning it into a number needs parsing by the caller.
     */
    private String guiding_price;
    private String remark;
    /**
     * Raw JSON text of a VinContentResult array, not a parsed list. The caller parses it, for
     * example with org.json's JSONArray.
     */
    private String more;
    /**
     * A picture reference kept as a plain String, separate from any picture entries inside more.
     */
    private String pic;
    /**
     * The only list field. It stays null, not empty, when nothing fills it.
     */
    private List<VinEngineOliResult> engine_oil;

    public String getModel_id() {
        return model_id;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public String getCar_line() {
        return car_line;
    }

    public String getModel_name() {
        return model_name;
    }

    public String getSale_name() {
        return sale_name;
    }

    public String getCar_type() {
        return car_type;
    }

    public String getMade_year() {
        return made_year;
    }

    public String getMade_month() {
        return made_month;
    }

    public String getStop_year() {
        return stop_year;
    }

    public String getYear() {
        return year;
    }

    public String getEngine_type() {
        return engine_type;
    }

    public String getPower() {
        return power;
    }

    public String getJet_type() {
        return jet_type;
    }

    public String getCylinder_number() {
        return cylinder_number;
    }

    public String getCylinder_form() {
        return cylinder_form;
    }

    public String getTransmission_type() {
        return transmission_type;
    }

    public String getDrive_style() {
        return drive_style;
    }

    public String getGears_num() {
        return gears_num;
    }

    public String getFuel_Type() {
        return fuel_Type;
    }

    public String getFuel_num() {
        return fuel_num;
    }

    public String getOutput_volume() {
        return output_volume;
    }

    public String getEffluent_standard() {
        return effluent_standard;
    }

    public String getAir_bag() {
        return air_bag;
    }

    public String getSeat_num() {
        return seat_num;
    }

    public String getDoor_num() {
        return door_num;
    }

    public String getVehicle_level() {
        return vehicle_level;
    }

    public String getCar_body() {
        return car_body;
    }

    public String getCar_weight() {
        return car_weight;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getAssembly_factory() {
        return assembly_factory;
    }

    public String getGuiding_price() {
        return guiding_price;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * Returns the unparsed text, and each call gives the same String, so parse it once and keep
     * the result.
     */
    public String getMore() {
        return more;
    }

    public String getPic() {
        return pic;
    }

    public List<VinEngineOliResult> getEngine_oil() {
        return engine_oil;
    }
}

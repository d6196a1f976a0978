/*
 * Province, city and district tree parsed by Gson and shown in a cascading picker. Each level owns
 * the list of the next level; the lists start empty, so a missing key in the JSON yields an empty
 * list rather than null. Only the top level overrides toString, so only provinces display their
 * title when a picker renders items with toString().
 */
package net.welvetec.mixin.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 省 - 市 - 区三级联动数据（Gson 解析），选择器显示 title
 */
public class BeanCity {

    private int id;
    private String title;
    private List<City> cities = new ArrayList<>();

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public List<City> getCities() {
        return cities;
    }

    @Override
    public String toString() {
        // Returns the title so list adapters and pickers show the province name.
        return title;
    }

    public static class City {
        private int id;
        private String title;
        private List<Area> areas = new ArrayList<>();

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public List<Area> getAreas() {
            return areas;
        }
    }

    public static class Area {
        private int id;
        private String title;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }
}

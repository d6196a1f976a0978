/*
 * Service-time tree for a picker: days hold hours, and hours hold minutes. At each level the key
 * is the value sent to the server and the title is the display text. All three levels return the
 * title from toString, so a picker can show them directly. The lists start empty, but the setters
 * can replace them with anything, including null, so callers that set lists must keep them
 * non-null if getEntitys or getChilds are iterated.
 */
package net.welvetec.mixin.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务时间选择：天（今天/明天/后天）- 点 - 分，key 提交，title 显示
 */
public class BeanDate {

    private String key;
    private String title;
    private List<Entity> entitys = new ArrayList<>();

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<Entity> getEntitys() {
        return entitys;
    }

    public void setEntitys(List<Entity> entitys) {
        this.entitys = entitys;
    }

    @Override
    public String toString() {
        return title;
    }

    /**
     * 点
     */
    public static class Entity {
        private String key;
        private String title;
        private List<Child> childs = new ArrayList<>();

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<Child> getChilds() {
            return childs;
        }

        public void setChilds(List<Child> childs) {
            this.childs = childs;
        }

        @Override
        public String toString() {
            return title;
        }
    }

    /**
     * 分
     */
    public static class Child {
        private String key;
        private String title;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        @Override
        public String toString() {
            return title;
        }
    }
}

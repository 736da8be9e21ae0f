package com.qualanex.model;

/**
 * The category list as the portal sends it: {"categories":[...]}; "parent" is the parent term
 * object or null.
 */
public class CategoryModel {
    private Categories[] categories;

    public Categories[] getCategories() { return categories; }

    public static class Categories {
        private int ID, count;
        private String name, slug, description;
        private Categories parent;

        public int getID() { return ID; }
        public int getCount() { return count; }
        public String getName() { return name; }
        public String getSlug() { return slug; }
        public String getDescription() { return description; }
        public Categories getParent() { return parent; }
    }
}

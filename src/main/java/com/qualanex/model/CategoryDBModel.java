/*
 * Mutable holder for a drawer entry. It is either created empty and filled by setters, or created
 * from just a name and a description.
 */
package com.qualanex.model;

/**
 * A drawer entry: a stored category, or an SMS sub-menu item whose description holds its icon
 * glyph.
 */
public class CategoryDBModel {
    /**
     * count and parent can be set but have no getter here, and parent is a plain int, unlike the
     * parent object in CategoryModel.
     */
    private int ID, count, parent;
    private String name, slug, description;

    public CategoryDBModel() {
    }

    public CategoryDBModel(String name, String description) {
        this.name = name;
        this.description = description;
    }

    public int getID() { return ID; }
    public void setID(int ID) { this.ID = ID; }
    public void setCount(int count) { this.count = count; }
    public void setParent(int parent) { this.parent = parent; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public void setSlug(String slug) { this.slug = slug; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
}

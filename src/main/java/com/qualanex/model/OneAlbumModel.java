package com.qualanex.model;

/**
 * One album as the portal sends it from album/{id}/{username}: a flat object with the same keys as
 * one entry of AlbumModel's "albums".
 */
public class OneAlbumModel extends AlbumModel.Albums {
}

package com.belbezo.cinevs.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Categoria da loja com seus itens à venda.
 */
public class ShopCategory {

    @SerializedName("id")
    public long id;

    @SerializedName("name")
    public String name;

    @SerializedName("active_items")
    public List<ShopItem> activeItems;
}

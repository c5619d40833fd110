/*
 * Builds the menu data from a JSON response whose data object holds a category array and a
 * products array. Each category becomes a Model, and each product whose categoryId matches that
 * category's id becomes a SubModel. Only a product whose specs array has a first element is
 * included. Categories with no products are dropped, and those kept are numbered from 0 in order.
 * The two initData variants parse the same way: one returns a new list, the other appends to a
 * list given by the caller.
 */
package com.tallevia.baiyun.airportpass.activity.play.eleme;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Model {
    private int cId;

    /**
     * Never set during parsing. It stays 0 until setBadge is called.
     */
    private int badge;

    private String cName;

    private List<SubModel> subModelList;


    public Model(int cId, String cName, List<SubModel> subModelList) {
        this.cId = cId;
        this.cName = cName;
        this.subModelList = subModelList;
    }

    /**
     * Returns a new list, built as described above.
     */
    public static List<Model> initData(String jsonData) {
        List<Model> list = new ArrayList<>();
        // The sequential position among kept categories, not the JSON id. For example, if
        // categories A, B and C come in and A has no products, B gets 0 and C gets 1.
        int firstId = 0;

        // Any parse error ends the whole loop. The exception is discarded, so the caller gets only
        // the categories finished before the error, or an empty list.
        try {
            // Each level is read with getString and parsed again, so the data, category and
            // products values can be nested JSON or a string holding JSON.
            JSONObject jsonObject = new JSONObject(jsonData);
            jsonData = jsonObject.getString("data");
            jsonObject = new JSONObject(jsonData);
            jsonData = jsonObject.getString("category");
            JSONArray categoryJSONArray = new JSONArray(jsonData);
            String tempData = jsonObject.getString("products");
            JSONArray productArray = new JSONArray(tempData);

            // Every category scans the full products array, so the work grows with categories
            // times products.
            for (int i = 0; i < categoryJSONArray.length(); i++) {
                List<SubModel> subModels = new ArrayList<>();
                JSONObject categoryJson = categoryJSONArray.getJSONObject(i);
                subModels.clear();
                JSONObject productJson = null;
                JSONObject specJson = null;
                for (int j = 0; j < productArray.length(); j++) {
                    productJson = productArray.getJSONObject(j);
                    // The first spec is read for every product before the category check. A
                    // product with an empty specs array is left out; a missing specs array still
                    // stops the whole parse here.
                    specJson = new JSONArray(productJson.getString("specs")).optJSONObject(0);
                    // Ids are compared as strings. A product can only land in the category whose
                    // id equals its categoryId.
                    if (specJson != null && categoryJson.getString("id").equals(productJson.getString("categoryId"))) {
                        String pname = productJson.getString("pname");
                        double price = productJson.getDouble("price");
                        double fixPrice = productJson.getDouble("fixPrice");
                        String remark = productJson.getString("remark");
                        String imgUrls = productJson.getString("imgUrls");
                        // The full specs array text is stored on the SubModel, while its id and
                        // productId come only from the first spec.
                        String specs = productJson.getString("specs");

                                JSONObject specsJSONObject = specJson;
                                String specId=specsJSONObject.getString("id");
                                String specProductId = specsJSONObject.getString("productId");
                                String takeType = productJson.getString("takeType");
                                subModels.add(new SubModel(pname, price, fixPrice, remark, imgUrls, specs,specId,specProductId, takeType));
                    }
                }
                // Leaving out empty categories keeps firstId gap-free among the categories that
                // are kept.
                if (subModels.size() > 0) {
                    String cname = categoryJson.getString("cname");
                    list.add(new Model(firstId, cname, subModels));
                    firstId++;
                }
            }
        } catch (Exception e) {

        }

        return list;
    }

    /**
     * Same parsing as the method above, but it appends to the caller's list. Existing entries
     * stay, and numbering restarts at 0, so new ids can repeat ids already in the list. Errors are
     * discarded the same way, and only the categories finished before the error are appended.
     */
    public static void initData(List<Model> list, String jJsonData) {
        try {
            JSONObject json = new JSONObject(jJsonData);

            JSONObject jsonObject = new JSONObject(json.getString("data"));
            JSONArray categoryJSONArray = new JSONArray(jsonObject.getString("category"));
            JSONArray productArray = new JSONArray(jsonObject.getString("products"));

            int firstId = 0;

            for (int i = 0; i < categoryJSONArray.length(); i++) {
                List<SubModel> subModels = new ArrayList<>();
                JSONObject categoryJson = categoryJSONArray.getJSONObject(i);
                subModels.clear();
                JSONObject productJson = null;
                JSONObject specJson = null;

                for (int j = 0; j < productArray.length(); j++) {
                    productJson = productArray.getJSONObject(j);
                    specJson = new JSONArray(productJson.getString("specs")).optJSONObject(0);
                    if (specJson != null && categoryJson.getString("id").equals(productJson.getString("categoryId"))) {
                        String pname = productJson.getString("pname");
                        double price = productJson.getDouble("price");
                        double fixPrice = productJson.getDouble("fixPrice");

                        String remark = productJson.getString("remark");
                        String imgUrls = productJson.getString("imgUrls");
                        String specs = productJson.getString("specs");
                        String specId = specJson.getString("id");
                        String specProductId = specJson.getString("productId");
                        String takeType = productJson.getString("takeType");
                        subModels.add(new SubModel(pname, price, fixPrice, remark, imgUrls, specs,specId,specProductId, takeType));
                    }
                }

                if (subModels.size() > 0) {
                    String cname = categoryJson.getString("cname");
                    list.add(new Model(firstId, cname, subModels));
                    firstId++;
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * One product row. The constructor leaves cId, cName and num unset, so they stay 0 or null
     * until their setters are called.
     */
    public static class SubModel {
        private int cId;

        private String cName;

        private int num;

        private String name;

        private double price;
        private double fixPrice;

        private String remark;

        private String specs;
        private String imgUrls;

        private String id;

        private String productId;
        private String takeType;

        /**
         * When built by initData, id and productId come from the product's first spec, not from
         * the product itself.
         */
        public SubModel(String name, double price, double fixPrice, String remark, String imgUrls, String specs,String id,String productId, String takeType) {
            this.name = name;
            this.price = price;
            this.fixPrice = fixPrice;
            this.remark = remark;
            this.imgUrls = imgUrls;

            this.specs = specs;
            this.id = id;
            this.productId = productId;
            this.takeType = takeType;
        }

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }


        public String getSpecs() {
            return specs;
        }

        public void setSpecs(String specs) {
            this.specs = specs;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public double getFixPrice() {
            return fixPrice;
        }

        public void setFixPrice(double fixPrice) {
            this.fixPrice = fixPrice;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getImgUrls() {
            return imgUrls;
        }

        public void setImgUrls(String imgUrls) {
            this.imgUrls = imgUrls;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getcId() {
            return cId;
        }

        public void setcId(int cId) {
            this.cId = cId;
        }

        public String getcName() {
            return cName;
        }

        public void setcName(String cName) {
            this.cName = cName;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public String getTakeType() {
            return takeType;
        }

        public void setTakeType(String takeType) {
            this.takeType = takeType;
        }

        @Override
        public String toString() {
            return "SubModel{" +
                    "cId=" + cId +
                    ", cName='" + cName + '\'' +
                    ", num=" + num +
                    ", name='" + name + '\'' +
                    ", price=" + price +
                    ", fixPrice=" + fixPrice +
                    ", remark='" + remark + '\'' +
                    ", specs='" + specs + '\'' +
                    ", imgUrls='" + imgUrls + '\'' +
                    ", id='" + id + '\'' +
                    ", productId='" + productId + '\'' +
                    '}';
        }
    }

    public int getcId() {
        return cId;
    }

    public void setcId(int cId) {
        this.cId = cId;
    }

    public String getcName() {
        return cName;
    }

    public void setcName(String cName) {
        this.cName = cName;
    }

    public List<SubModel> getSubModelList() {
        return subModelList;
    }

    public void setSubModelList(List<SubModel> subModelList) {
        this.subModelList = subModelList;
    }

    public int getBadge() {
        return badge;
    }

    public void setBadge(int badge) {
        this.badge = badge;
    }
}

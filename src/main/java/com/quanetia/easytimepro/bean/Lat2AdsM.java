/*
 * Tree of nested data holders: the top level holds a status String and a list of ResultsBean. Each
 * result holds address components, a formatted address String, a place id, a list of type tags and
 * a geometry. The geometry carries one point, a location type and a viewport given by northeast
 * and southwest corners. Every class only stores and returns values; none validates coordinates.
 */
package com.quanetia.easytimepro.bean;

import java.util.List;

/**
 * None of these classes implements Serializable or overrides toString, so logging an instance
 * prints only the default class name and hash.
 */
public final class Lat2AdsM {
   /**
    * Null until set; getResults then returns null rather than an empty list.
    */
   private List<Lat2AdsM.ResultsBean> results;
   /**
    * status is kept as a raw String, and nothing checks its value.
    */
   private String status;

   public final List<Lat2AdsM.ResultsBean> getResults() {
      return results;
   }

   public final String getStatus() {
      return status;
   }

   public final void setResults(List<Lat2AdsM.ResultsBean> results) {
      this.results = results;
   }

   public final void setStatus(String status) {
      this.status = status;
   }

   /**
    * Static, so it can be created without an enclosing Lat2AdsM instance.
    */
   public static final class ResultsBean {
      private List<Lat2AdsM.ResultsBean.AddressComponentsBean> address_components;
      private String formatted_address;
      private Lat2AdsM.ResultsBean.GeometryBean geometry;
      private String place_id;
      /**
       * These types belong to the whole result and are separate from the types list of each
       * address component.
       */
      private List<String> types;

      public final List<Lat2AdsM.ResultsBean.AddressComponentsBean> getAddress_components() {
         return address_components;
      }

      public final String getFormatted_address() {
         return formatted_address;
      }

      public final Lat2AdsM.ResultsBean.GeometryBean getGeometry() {
         return geometry;
      }

      public final String getPlace_id() {
         return place_id;
      }

      public final List<String> getTypes() {
         return types;
      }

      public final void setAddress_components(List<Lat2AdsM.ResultsBean.AddressComponentsBean> address_components) {
         this.address_components = address_components;
      }

      public final void setFormatted_address(String formatted_address) {
         this.formatted_address = formatted_address;
      }

      public final void setGeometry(Lat2AdsM.ResultsBean.GeometryBean geometry) {
         this.geometry = geometry;
      }

      public final void setPlace_id(String place_id) {
         this.place_id = place_id;
      }

      public final void setTypes(List<String> types) {
         this.types = types;
      }

      /**
       * Holds two String name forms and a type list for each component.
       */
      public static final class AddressComponentsBean {
         private String long_name;
         private String short_name;
         private List<String> types;

         public final String getLong_name() {
            return long_name;
         }

         public final String getShort_name() {
            return short_name;
         }

         public final List<String> getTypes() {
            return types;
         }

         public final void setLong_name(String long_name) {
            this.long_name = long_name;
         }

         public final void setShort_name(String short_name) {
            this.short_name = short_name;
         }

         public final void setTypes(List<String> types) {
            this.types = types;
         }
      }

      /**
       * Groups a single point, a location type String and a viewport box.
       */
      public static final class GeometryBean {
         private LocationBean location;
         private String location_type;
         private ViewportBean viewport;

         public final LocationBean getLocation() {
            return location;
         }

         public final String getLocation_type() {
            return location_type;
         }

         public final ViewportBean getViewport() {
            return viewport;
         }

         public final void setLocation(LocationBean location) {
            this.location = location;
         }

         public final void setLocation_type(String location_type) {
            this.location_type = location_type;
         }

         public final void setViewport(ViewportBean viewport) {
            this.viewport = viewport;
         }

         /**
          * lat and lng are primitive doubles that default to 0.0, so an unset location reads as
          * 0.0, 0.0 and cannot be told apart from a real point there.
          */
         public static final class LocationBean {
            private double lat;
            private double lng;

            /**
             * The getters return the stored primitives, so reading never fails even when nothing
             * was set.
             */
            public final double getLat() {
               return lat;
            }

            public final double getLng() {
               return lng;
            }

            public final void setLat(double lat) {
               this.lat = lat;
            }

            public final void setLng(double lng) {
               this.lng = lng;
            }
         }

         /**
          * A box given by two corners; nothing checks that northeast actually lies north and east
          * of southwest.
          */
         public static final class ViewportBean {
            private Lat2AdsM.ResultsBean.GeometryBean.ViewportBean.NortheastBean northeast;
            /**
             * Either corner is null when not set, so check it before reading lat or lng through
             * getNortheast or getSouthwest.
             */
            private Lat2AdsM.ResultsBean.GeometryBean.ViewportBean.SouthwestBean southwest;

            public final Lat2AdsM.ResultsBean.GeometryBean.ViewportBean.NortheastBean getNortheast() {
               return northeast;
            }

            public final Lat2AdsM.ResultsBean.GeometryBean.ViewportBean.SouthwestBean getSouthwest() {
               return southwest;
            }

            public final void setNortheast(Lat2AdsM.ResultsBean.GeometryBean.ViewportBean.NortheastBean northeast) {
               this.northeast = northeast;
            }

            public final void setSouthwest(Lat2AdsM.ResultsBean.GeometryBean.ViewportBean.SouthwestBean southwest) {
               this.southwest = southwest;
            }

            /**
             * Same shape as SouthwestBean and LocationBean but a separate class, so a value of one
             * cannot be passed where another is expected without copying lat and lng.
             */
            public static final class NortheastBean {
               private double lat;
               private double lng;

               public final double getLat() {
                  return lat;
               }

               public final double getLng() {
                  return lng;
               }

               public final void setLat(double lat) {
                  this.lat = lat;
               }

               public final void setLng(double lng) {
                  this.lng = lng;
               }
            }

            /**
             * Also reads as 0.0, 0.0 when unset.
             */
            public static final class SouthwestBean {
               private double lat;
               private double lng;

               public final double getLat() {
                  return lat;
               }

               public final double getLng() {
                  return lng;
               }

               public final void setLat(double lat) {
                  this.lat = lat;
               }

               public final void setLng(double lng) {
                  this.lng = lng;
               }
            }
         }
      }
   }
}

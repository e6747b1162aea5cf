/*
 * Holds one country with its id, name, a city flag and its list of cities, each a CityBean with id
 * and name.
 */
package in.dallanor.karaoke.commbean;

import java.util.List;

/**
 * One country of COUNTRY_<lang>.json (Gson):
 * {"cytId":12,"name":"India","city":[{"id":5,"cityName":"Pune"}]}.
 */
public class CountryBean {

    private int cytId;
    private String name;
    /**
     * Not in the sample JSON above; it stays 0 when the source leaves it out.
     */
    private int hasCity;
    /**
     * Has only a getter, so the list is whatever the filling code put there, and may be null when
     * no city array was given.
     */
    private List<CityBean> city;

    public int getCytId() {
        return cytId;
    }

    public void setCytId(int cytId) {
        this.cytId = cytId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getHasCity() {
        return hasCity;
    }

    public void setHasCity(int hasCity) {
        this.hasCity = hasCity;
    }

    public List<CityBean> getCity() {
        return city;
    }

    /**
     * A non-static inner class, so code outside must build one as outerCountry.new CityBean().
     */
    public class CityBean {

        private int id;
        private String cityName;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }
    }
}

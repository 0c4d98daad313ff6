/*
 * Builds one instance of each of seventeen BaseJuso subclasses when constructed and gathers them
 * into a single list that getLocationItem returns. The list is filled once, from the constructor,
 * and its order is fixed by the sequence of add calls, so any index into the list depends on that
 * order. getLocationItem returns the same list object every time, so a change one caller makes to
 * it is seen by later callers.
 */
package kr.mirino.phoneusage.lock.weather.data;

import java.util.ArrayList;

public class WeatherLocationItem {

	
	private Seoul seoulItem;
	private Gyeonggido gyeonggidoItem;
	private Kangwondo kangwondoItem;
	private Gyeongsangnamdo gyeongsangnamdo;
	private Gyeongsangbukdo gyeongsangbukdo;
	private Gwangju gwangju;
	private Daegu daegu;
	private Daejeon daejeon;
	private Busan busan;
	private Ulsan ulsan;
	private Incheon incheon;
	private Jeonranamdo jeonranamdo;
	private Jeonrabukdo jeonrabukdo;
	private Chungcheongnamdo chungcheongnamdo;
	private Chungcheongbukdo chungcheongbukdo;
	private JeJudo jeJudo;
	private SeJong sejong;
	
	/**
	 * Holds the same instances as the individual fields, in the order they are added in
	 * initLocation.
	 */
	private ArrayList<BaseJuso> addressList;
	
	public WeatherLocationItem() {
		initLocation();
	}

	private void initLocation() {
		seoulItem = new Seoul();
		gyeonggidoItem = new Gyeonggido();
		kangwondoItem = new Kangwondo();
		gyeongsangnamdo = new Gyeongsangnamdo();
		gyeongsangbukdo = new Gyeongsangbukdo();
		gwangju = new Gwangju();
		daegu = new Daegu();
		daejeon = new Daejeon();
		busan = new Busan();
		ulsan = new Ulsan();
		incheon = new Incheon();
		jeonranamdo = new Jeonranamdo();
		jeonrabukdo = new Jeonrabukdo();
		chungcheongnamdo = new Chungcheongnamdo();
		chungcheongbukdo = new Chungcheongbukdo();
		jeJudo = new JeJudo();
		sejong = new SeJong();

		addressList = new ArrayList<BaseJuso>();
		// Seoul goes first and so sits at index 0; Sejong is added last and sits at index 16.
		addressList.add(seoulItem);
		addressList.add(gyeonggidoItem);
		addressList.add(kangwondoItem);
		addressList.add(gyeongsangnamdo);
		addressList.add(gyeongsangbukdo);
		addressList.add(gwangju);
		addressList.add(daegu);
		addressList.add(daejeon);
		addressList.add(busan);
		addressList.add(ulsan);
		addressList.add(incheon);
		addressList.add(jeonranamdo);
		addressList.add(jeonrabukdo);
		addressList.add(chungcheongnamdo);
		addressList.add(chungcheongbukdo);
		addressList.add(jeJudo);
		addressList.add(sejong);
	}
	
	public ArrayList<BaseJuso> getLocationItem() {
		return addressList;
	}
}

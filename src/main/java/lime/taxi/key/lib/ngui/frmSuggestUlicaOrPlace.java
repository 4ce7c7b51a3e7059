/*
 * Drives the first step of address search for a taxi order. Typed text is trimmed and, once it
 * reaches the minimum length from resources or a city filter is set, searched by a
 * SuggestUlicaPlacesTask after a 500 ms pause. Only the result of the most recently started task,
 * tracked in lastTaskId, reaches updateList, which can also put a city-only entry on top. Tapping
 * a ready address goes straight to the host activity's callbacks, while tapping a city or a street
 * opens a nested screen: this same fragment filtered to that city, or frmSuggestBuilding for that
 * street, each carrying the search type and ident forward.
 */
package lime.taxi.key.lib.ngui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import lime.taxi.key.lib.R;
import lime.taxi.key.lib.dao.ComposingOrderData;
import lime.taxi.key.lib.dao.addressbase.City;
import lime.taxi.key.lib.dao.dbhelpers.AddressCityDBHelper;
import lime.taxi.key.lib.ngui.address.Address;
import lime.taxi.key.lib.ngui.address.CityOnlyAddress;
import lime.taxi.key.lib.ngui.address.IAddressListItem;
import lime.taxi.key.lib.ngui.address.suggest.CitySuggest;
import lime.taxi.key.lib.ngui.address.suggest.UlicaNameSuggest;
import lime.taxi.key.lib.ngui.utils.ToastUtils;
import lime.taxi.key.lib.service.asynctask.SuggestUlicaPlacesTask;

public class frmSuggestUlicaOrPlace extends AbstractBaseFragment {
    public static final int SEARCH_TYPE_FROM = 1;
    public static final int SEARCH_TYPE_TO = 2;
    static final String SEARCH_TYPE = "searchtype";
    static final String FILTER_CITY_IDX = "filtercityidx";
    static final String FILTER_TEXT = "filtertext";
    /**
     * Debounce delay in milliseconds before a street or place search starts.
     */
    static final int DELAY_SEARCH_ULICA = 500;
    protected SearchView edSearch;
    protected int searchType = SEARCH_TYPE_FROM;
    protected String filtertext = null;
    protected ListView lvSuggestList;
    protected TextView tvEmpty;
    protected List<IAddressListItem> suggestList = new ArrayList<>();
    /**
     * Set only when the arguments carry a city index; it then lifts the minimum-length rule, adds
     * the city-only row and supplies the title.
     */
    private City currentCity = null;
    private ComposingOrderData composingOrderData;
    private String choosedIdent;
    private Handler timer = new Handler();
    /**
     * Queries shorter than this are not searched unless a city is set.
     */
    private int searchMinimumCharacters;
    /**
     * Id of the task whose result may fill the list; it is 0 until a search starts and again after
     * the list is cleared for short text.
     */
    private int lastTaskId = 0;

    BaseAdapter mSuggestAdapter = new BaseAdapter() {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return ListItemWidget.newInstanceWithChevroneRecycle(getActivity(), getItem(position), convertView);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public IAddressListItem getItem(int position) {
            return suggestList.get(position);
        }

        @Override
        public int getCount() {
            return suggestList.size();
        }
    };

    /**
     * cityidx is stored only when non-null, because onCreateView uses containsKey on this key to
     * decide whether a city filter applies.
     */
    public static frmSuggestUlicaOrPlace newInstance(String filtertext, int searchType, Integer cityidx, String ident) {
        Bundle args = new Bundle();
        args.putInt(frmSuggestUlicaOrPlace.SEARCH_TYPE, searchType);
        if (cityidx != null) {
            args.putInt(frmSuggestUlicaOrPlace.FILTER_CITY_IDX, cityidx);
        }
        args.putString(frmSuggestUlicaOrPlace.FILTER_TEXT, filtertext);
        args.putString("ident", ident);
        frmSuggestUlicaOrPlace fragment = new frmSuggestUlicaOrPlace();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            searchType = savedInstanceState.getInt(frmSuggestUlicaOrPlace.SEARCH_TYPE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            outState.putInt(frmSuggestUlicaOrPlace.SEARCH_TYPE, searchType);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View res = inflater.inflate(R.layout.frmsuggestulicaorplace, container, false);
        // The resource must hold a plain integer, otherwise Integer.parseInt throws
        // NumberFormatException when the view is created.
        searchMinimumCharacters = Integer.parseInt(getActivity().getResources().getString(R.string.search_min_characters));


        composingOrderData = getSession().getAppState().COMPOSINGORDER.getComposingOrderData();

        Bundle args = getArguments();
        searchType = args.getInt(SEARCH_TYPE);
        // The city is looked up by id on each view creation; without the argument currentCity
        // stays null and is passed to the task as null.
        if (args.containsKey(FILTER_CITY_IDX)) {
            currentCity = AddressCityDBHelper.getInstance().getCityById(args.getInt(FILTER_CITY_IDX));
        }
        filtertext = args.getString(FILTER_TEXT);
        choosedIdent = args.getString("ident");

        lvSuggestList = (ListView) res.findViewById(R.id.address_list);
        lvSuggestList.setAdapter(mSuggestAdapter);
        lvSuggestList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                chooseAddress((IAddressListItem) mSuggestAdapter.getItem(position));
            }
        });
        lvSuggestList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                hideKeyboard(edSearch);
                return false;
            }
        });

        tvEmpty = (TextView) res.findViewById(R.id.tvEmpty);

        edSearch = (SearchView) res.findViewById(R.id.edtSearch);
        edSearch.setIconifiedByDefault(false);

        edSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                suggest(query.toString());
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });

        // The starting text goes through the same path as typing, so starting text shorter than
        // the minimum just shows the hint.
        if (filtertext != null) {
            edSearch.setQuery(filtertext, false);
            suggest(filtertext);
        } else {
            suggest("");
        }

        return res;
    }

    @Override
    public String getTitle() {
        // A city filter puts the city's name in the title; otherwise the title says whether the
        // pickup or the destination is being chosen.
        return (currentCity != null) ? currentCity.getName() :
                (searchType == SEARCH_TYPE_FROM) ? getString(R.string.address_from) : getString(R.string.address_to);
    }

    /**
     * Example with a minimum of 3 and no city: "ab" clears the list at once and shows the hint,
     * while "abc" schedules a search 500 ms later; with a city set, even "" is searched. Each call
     * first drops any search still waiting in the handler.
     */
    public void suggest(String text) {
        final String sText = (text != null) ? text.trim() : "";
        timer.removeCallbacksAndMessages(null);

        if (currentCity == null && sText.length() < searchMinimumCharacters) {
            lastTaskId = 0; // a search still running for longer text must not fill the list
            updateList(new ArrayList<IAddressListItem>());
        } else {
            timer.postDelayed(new Runnable() {
                public void run() {
                    // The id is recorded when the task starts, so from then on results from tasks
                    // started earlier are ignored.
                    lastTaskId = runTaskInBackgroundNoDialog(new SuggestUlicaPlacesTask(sText, currentCity));
                }
            }, DELAY_SEARCH_ULICA);
        }
    }

    /**
     * An item that is none of Address, CitySuggest or UlicaNameSuggest is ignored; for an Address
     * the activity must implement frmRedirectCallbacks.
     */
    public void chooseAddress(IAddressListItem item) {
        if (item instanceof Address) {
            Address addr = (Address) item;
            if (searchType == SEARCH_TYPE_FROM) {
                ((frmRedirectCallbacks) getActivity()).onAddressFromSelected(addr);
            } else {
                ((frmRedirectCallbacks) getActivity()).onAddressToSelected(addr, choosedIdent);
            }
        }
        if (item instanceof CitySuggest) {
            // Opens a new instance of this screen limited to the chosen city, with no starting
            // text.
            gotoFrmSuggestUlicaOrPlace(((CitySuggest) item).getCityRef().getIdx());
        }
        if (item instanceof UlicaNameSuggest) {
            UlicaNameSuggest ul = (UlicaNameSuggest) item;
            // Passes the street index to the house-number screen, which searches buildings on that
            // street.
            gotoFrmSuggestBuilding(ul.getUlicaRef().getIdx());
        }
    }

    private void gotoFrmSuggestUlicaOrPlace(int cityId) {
        frmSuggestUlicaOrPlace fragment = frmSuggestUlicaOrPlace.newInstance(null, searchType, cityId, choosedIdent);
        showNestedFragment(fragment);
    }

    private void gotoFrmSuggestBuilding(int ulicaidx) {
        frmSuggestBuilding fragment = frmSuggestBuilding.newInstance(null, searchType, ulicaidx, this.choosedIdent);
        showNestedFragment(fragment);
    }

    private void updateList(List<IAddressListItem> list) {

        // Rebuilt from scratch on each call: first the city-only row when a city with non-zero
        // latitude is set, then the given results.
        suggestList.clear();
        if (currentCity != null) {
            if (!(currentCity.getLatitude() == 0)) {
                CityOnlyAddress cityOnlyAddress = new CityOnlyAddress(currentCity);
                suggestList.add(cityOnlyAddress);
            }
        }

        if (list != null) {
            suggestList.addAll(list);
        }

        mSuggestAdapter.notifyDataSetChanged();

        // The message depends on the current query. With a minimum of 3, an empty result for "ab"
        // shows hint_1 formatted with 3, a minimum of 1 uses hint_2 instead, and a long enough
        // query gets the not-found text.
        if (suggestList.isEmpty()) {

            tvEmpty.setVisibility(View.VISIBLE);
            if (edSearch.getQuery() != null && edSearch.getQuery().toString().trim().length() < searchMinimumCharacters) {
                if (searchMinimumCharacters > 1) {
                    tvEmpty.setText(String.format(getString(R.string.suggest_ulicaplace_empty_hint_1), searchMinimumCharacters));
                } else {
                    tvEmpty.setText(R.string.suggest_ulicaplace_empty_hint_2);
                }
            } else {
                tvEmpty.setText(R.string.suggest_ulicaplace_notfound);
            }
            // INVISIBLE rather than GONE keeps the list's space in the layout while the message is
            // shown.
            lvSuggestList.setVisibility(View.INVISIBLE);

        } else {

            tvEmpty.setVisibility(View.GONE);
            lvSuggestList.setVisibility(View.VISIBLE);

        }

    }

    @Override
    protected void onBackgroundTaskComplete(int taskId, Runnable task) {
        // Results are dropped unless they come from the last started task, so a slow earlier
        // search cannot overwrite newer results; a null result is reported as an unknown error and
        // leaves the list unchanged.
        if (task instanceof SuggestUlicaPlacesTask && taskId == lastTaskId) {
            List<IAddressListItem> res = ((SuggestUlicaPlacesTask) task).getResultAddressSuggesList();
            if (res != null) {
                updateList(res);
            } else {
                ToastUtils.showError(getActivity(), R.string.app_error_unknown);
            }
        }
        super.onBackgroundTaskComplete(taskId, task);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The keyboard is shown on resume and hidden on pause, so typing can begin as soon as the
        // screen appears.
        showKeyboard(edSearch);
    }

    @Override
    public void onPause() {
        super.onPause();
        hideKeyboard(edSearch);
    }

}

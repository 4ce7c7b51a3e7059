/*
 * Lets the user pick a house number on one street for a taxi order address. Text typed in the
 * search box is debounced by 200 ms and then run as a SuggestBuildingsTask filtered by the street
 * index from the arguments, and the task's result replaces the list contents. Tapping a row wraps
 * that suggestion's building in a BuildingAddress and hands it to the hosting activity, as the
 * pickup when the search type is SEARCH_TYPE_FROM and as a destination with the stored ident
 * otherwise. The search type, street index, starting text and ident all come from the argument
 * bundle built by newInstance and are read in onCreateView, so the fragment needs to be created
 * through that factory.
 */
package lime.taxi.key.lib.ngui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.text.InputType;
import android.text.method.LinkMovementMethod;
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
import lime.taxi.key.lib.dao.addressbase.Building;
import lime.taxi.key.lib.ngui.address.BuildingAddress;
import lime.taxi.key.lib.ngui.address.suggest.HouseNumberSuggest;
import lime.taxi.key.lib.ngui.address.suggest.SuggestPart;
import lime.taxi.key.lib.ngui.utils.ToastUtils;
import lime.taxi.key.lib.service.asynctask.SuggestBuildingsTask;

public class frmSuggestBuilding extends AbstractBaseFragment {
    public static final int SEARCH_TYPE_FROM = 1;
    public static final int SEARCH_TYPE_TO = 2;
    static final String SEARCH_TYPE = "searchtype";
    static final String FILTER_ULICA_IDX = "filterulicaidx";
    static final String FILTER_TEXT = "filtertext";
    /**
     * Debounce delay in milliseconds between the last query change and the start of a house
     * search.
     */
    static final int DELAY_SEARCH_HOUSE = 200;
    private ComposingOrderData composingOrderData;
    /**
     * Starts as the street-and-place screen's FROM constant, which has the same value 1 as this
     * class's own; onCreateView then overwrites it from the arguments.
     */
    private int searchType = frmSuggestUlicaOrPlace.SEARCH_TYPE_FROM;
    private int filterulicaidx = -1;
    private String filtertext = null;
    private String choosedIdent;
    private SearchView edSearch;
    private TextView tvEmpty;
    private ListView lvSuggestList;
    /**
     * Backing list for mSuggestAdapter; updateList changes it in place, so the adapter keeps
     * pointing at the same instance.
     */
    private List<HouseNumberSuggest> suggestList = new ArrayList<>();
    /**
     * Used only to schedule the delayed search; clearing its callbacks cancels a search that has
     * not started yet.
     */
    private Handler timer = new Handler();

    /**
     * Rows reuse convertView through ListItemWidget, and ids are plain positions, so an id is only
     * meaningful until the next updateList.
     */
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
        public SuggestPart getItem(int position) {
            return suggestList.get(position);
        }

        @Override
        public int getCount() {
            return suggestList.size();
        }
    };

    /**
     * When searchType is null its key is left out, and Bundle.getInt later yields 0, which matches
     * neither constant, so the title and chooseHouse both take the destination branch.
     */
    public static frmSuggestBuilding newInstance(String filtertext, Integer searchType, int filterUlicaIdx, String ident) {
        Bundle args = new Bundle();
        if (searchType != null) {
            args.putInt(frmSuggestBuilding.SEARCH_TYPE, searchType);
        }
        args.putInt(frmSuggestBuilding.FILTER_ULICA_IDX, filterUlicaIdx);
        args.putString(frmSuggestBuilding.FILTER_TEXT, filtertext);
        args.putString("ident", ident);
        frmSuggestBuilding fragment = new frmSuggestBuilding();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            searchType = savedInstanceState.getInt(frmSuggestBuilding.SEARCH_TYPE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            outState.putInt(frmSuggestBuilding.SEARCH_TYPE, searchType);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View res = inflater.inflate(R.layout.frmsuggestbuilding, container, false);

        composingOrderData = getSession().getAppState().COMPOSINGORDER.getComposingOrderData();

        // These arguments are re-read every time the view is created, and the searchType taken
        // from them replaces the value onCreate restored.
        Bundle args = getArguments();
        searchType = args.getInt(SEARCH_TYPE);
        filterulicaidx = args.getInt(FILTER_ULICA_IDX);
        filtertext = args.getString(FILTER_TEXT);
        choosedIdent = args.getString("ident");

        edSearch = (SearchView) res.findViewById(R.id.edtSearch);
        edSearch.setInputType(InputType.TYPE_CLASS_TEXT);
        edSearch.setIconifiedByDefault(false);

        tvEmpty = (TextView) res.findViewById(R.id.tvEmpty);
        lvSuggestList = (ListView) res.findViewById(R.id.address_list);
        lvSuggestList.setAdapter(mSuggestAdapter);
        lvSuggestList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every row comes from suggestList, so the item is always a HouseNumberSuggest.
                chooseHouse((HouseNumberSuggest) mSuggestAdapter.getItem(position));
            }
        });
        lvSuggestList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Returning false lets the list still scroll and handle clicks after the keyboard
                // is hidden.
                hideKeyboard(edSearch);
                return false;
            }
        });

        edSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                // Every keystroke restarts the debounce, so typing a number quickly leads to one
                // search 200 ms after the last change.
                restartTimerSuggest(query.toString());
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });

        // Sets the initial view state before any result arrives; with an empty query both the
        // message and the list end up hidden.
        updateList(new ArrayList<>());

        // A search is scheduled even with nothing typed; since restartTimerSuggest clears pending
        // callbacks, repeated scheduling collapses into one search.
        if (filtertext != null) {
            edSearch.setQuery(filtertext, false);
            restartTimerSuggest(filtertext);
        } else {
            restartTimerSuggest("");
        }

        return res;
    }

    @Override
    public String getTitle() {
        return (searchType == frmSuggestUlicaOrPlace.SEARCH_TYPE_FROM) ? getString(R.string.address_from) : getString(R.string.address_to);
    }

    /**
     * Drops any search still waiting in the handler and posts a new one; a task that has already
     * started is not cancelled, and its result is applied when it completes.
     */
    public void restartTimerSuggest(String src) {
        timer.removeCallbacksAndMessages(null);
        timer.postDelayed(new Runnable() {
            public void run() {
                runTaskInBackgroundNoDialog(new SuggestBuildingsTask(src,filterulicaidx));
            }
        }, DELAY_SEARCH_HOUSE);

    }

    @Override
    protected void onBackgroundTaskComplete(int taskId, Runnable task) {
        // A null result is reported as an unknown error and leaves the current list as it is,
        // while a non-null list, even an empty one, replaces the contents.
        if (task instanceof SuggestBuildingsTask) {
            List<HouseNumberSuggest> res = ((SuggestBuildingsTask) task).getResultBuildingSuggesList();
            if (res != null) {
                updateList(res);
            } else {
                ToastUtils.showError(getActivity(), R.string.app_error_unknown);
            }
        }
        super.onBackgroundTaskComplete(taskId, task);
    }

    /**
     * Replaces the contents and decides what is visible. For example, no results for the query
     * "12" shows the not-found text with the taxi phone formatted in, while no results for a blank
     * query hides both; the list becomes INVISIBLE rather than GONE, so it keeps its place in the
     * layout.
     */
    private void updateList(List<HouseNumberSuggest> list) {
        suggestList.clear();
        if(list != null){
            suggestList.addAll(list);
        }
        mSuggestAdapter.notifyDataSetChanged();

        if (suggestList.isEmpty()) {
            if(edSearch.getQuery()!=null&&edSearch.getQuery().toString().trim().length()>0) {
                tvEmpty.setVisibility(View.VISIBLE);

                String phone=getSession().getSettings().getCurrentConfig().getTaxiphone();

                // The string resource is parsed as HTML, and LinkMovementMethod makes any links in
                // the formatted text tappable.
                tvEmpty.setText(Html.fromHtml(String.format(getString(R.string.address_house_not_found),phone)));
                tvEmpty.setMovementMethod(LinkMovementMethod.getInstance());

            } else {
                tvEmpty.setVisibility(View.GONE);
            }

            lvSuggestList.setVisibility(View.INVISIBLE);
        } else {
            tvEmpty.setVisibility(View.GONE);
            lvSuggestList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The activity must implement frmRedirectCallbacks or the cast throws ClassCastException; any
     * search type other than SEARCH_TYPE_FROM is handled as a destination and passes choosedIdent
     * along.
     */
    public void chooseHouse(HouseNumberSuggest house) {
        Building building = house.getBuildingRef();
        BuildingAddress addr = new BuildingAddress(building);
            if (searchType == SEARCH_TYPE_FROM) {
                ((frmRedirectCallbacks) getActivity()).onAddressFromSelected(addr);
            } else {
                ((frmRedirectCallbacks) getActivity()).onAddressToSelected(addr,choosedIdent);
            }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The keyboard is shown whenever the screen resumes and hidden when it pauses, so typing
        // can start straight away.
        showKeyboard(edSearch);
    }

    @Override
    public void onPause() {
        super.onPause();
        hideKeyboard(edSearch);
    }
}

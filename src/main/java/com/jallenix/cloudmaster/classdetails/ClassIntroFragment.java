/*
 * Fills the class introduction page. lazyLoad takes the CloudClassDetailsResult passed as the
 * "info" argument, and bindDetails writes its text and up to three intro images, then asks the
 * presenter to load the author's profile. bindPost is public and fills the author block from a
 * CloudClassPostDetailResult: portrait, name, synopsis, classroom and student counts, and a star
 * rating. The presenter is first created inside bindDetails, so it exists only once details have
 * been bound; before that, getReleasables hands the base class a null entry.
 */
package com.jallenix.cloudmaster.classdetails;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.lazyload.BaseLazyFragment;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.cloudclass.CloudClassPostPresenter;
import com.jallenix.cloudmaster.model.base.BaseResultInterFace;
import com.jallenix.cloudmaster.model.cloudClass.CloudClassDetailsResult;
import com.jallenix.cloudmaster.model.cloudClass.CloudClassPostDetailResult;
import com.jallenix.cloudmaster.view.RatingBar;
import com.jallenix.cloudmaster.view.SelectableRoundedImageView;

public class ClassIntroFragment extends BaseLazyFragment {

    private View rootView;

    private TextView introView;

    private ImageView introImage1;

    private ImageView introImage2;

    private ImageView introImage3;

    private SelectableRoundedImageView postIcon;

    private TextView postNameView;

    private TextView postIntroView;

    private TextView postCountView;

    private TextView postStudentCountView;

    private RatingBar ratingBar;

    private CloudClassPostPresenter presenter;

    @Override
    public View getContentView() {
        return rootView;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.cloud_class_details_layout, container, false);
        introView = (TextView) rootView.findViewById(R.id.tv_class_details_intro);
        introImage1 = (ImageView) rootView.findViewById(R.id.iv_class_details_pic1);
        introImage2 = (ImageView) rootView.findViewById(R.id.iv_class_details_pic2);
        introImage3 = (ImageView) rootView.findViewById(R.id.iv_class_details_pic3);

        postIcon = (SelectableRoundedImageView) rootView.findViewById(R.id.iv_class_details_postIcon);
        postNameView = (TextView) rootView.findViewById(R.id.tv_class_details_postName);
        ratingBar = (RatingBar) rootView.findViewById(R.id.rb_class_details_postScore);
        postIntroView = (TextView) rootView.findViewById(R.id.tv_class_details_postIntro);
        postCountView = (TextView) rootView.findViewById(R.id.tv_class_details_postCount);
        postStudentCountView = (TextView) rootView.findViewById(R.id.tv_class_details_postStudentCount);
    }

    @Override
    public void lazyLoad() {
        // Set before binding, because the base class checks this flag to avoid a second lazyLoad.
        dataLoaded = true;
        CloudClassDetailsResult details = null;
        if (null != getArguments()) {
            details = (CloudClassDetailsResult) getArguments().getSerializable("info");
        }
        // A null result, from missing arguments or a missing "info" entry, is handled inside
        // bindDetails by returning early.
        bindDetails(details);
    }

    @Override
    public BasePresenter[] getReleasables() {
        return new BasePresenter[]{presenter};
    }

    /**
     * Built once with onStart called immediately; later calls reuse the same instance.
     */
    private CloudClassPostPresenter getPresenter() {
        if (null == presenter) {
            presenter = new CloudClassPostPresenter();
            presenter
                    .setActivity(getActivity())
                    .setNavigator(this)
                    .setPresenter(presenter)
                    .onStart();
        }

        return presenter;
    }

    private void bindDetails(BaseResultInterFace info) {
        if (null == info) {
            return;
        }

        // The cast assumes callers pass a CloudClassDetailsResult, even though the parameter has
        // the wider interface type.
        CloudClassDetailsResult details = (CloudClassDetailsResult) info;
        introView.setText(details.getIntroduce());
        // Only indices 0 to 2 are shown. A list of five images shows the first three and skips the
        // rest; an empty list leaves all three views with the visibility the layout gives them.
        for (int i = 0; i < details.getIntroduce_img().size(); i++) {
            if (i == 0) {
                // Each slot is made visible first; Glide then shows a loading placeholder and
                // falls back to an error image if the URL fails to load.
                introImage1.setVisibility(View.VISIBLE);
                Glide
                        .with(getActivity())
                        .load(details.getIntroduce_img().get(i).getUrl())
                        .placeholder(R.mipmap.cloud_class_loading)
                        .error(R.mipmap.cloud_class_load_error)
                        .into(introImage1);
            } else if (i == 1) {
                introImage2.setVisibility(View.VISIBLE);
                Glide
                        .with(getActivity())
                        .load(details.getIntroduce_img().get(i).getUrl())
                        .placeholder(R.mipmap.cloud_class_loading)
                        .error(R.mipmap.cloud_class_load_error)
                        .into(introImage2);
            } else if (i == 2) {
                introImage3.setVisibility(View.VISIBLE);
                Glide
                        .with(getActivity())
                        .load(details.getIntroduce_img().get(i).getUrl())
                        .placeholder(R.mipmap.cloud_class_loading)
                        .error(R.mipmap.cloud_class_load_error)
                        .into(introImage3);
            }
        }

        // Runs after the intro is bound, so the author request starts only when details exist.
        getPresenter().loadUserInfo(details.getAuthor());
    }

    public void bindPost(CloudClassPostDetailResult portraitResult) {
        Glide
                .with(getActivity())
                .load(portraitResult.getPortrait())
                .placeholder(R.mipmap.me_accountpicture)
                .into(postIcon);
        postNameView.setText(portraitResult.getName());
        postIntroView.setText(portraitResult.getSynopsis());
        // Concatenating with an empty string passes text rather than an int, which
        // TextView.setText would treat as a resource id.
        postCountView.setText("" + portraitResult.getClassroom_number());
        postStudentCountView.setText("" + portraitResult.getStudent_number());

        // With zero students the rating is 0 and no division happens.
        if (portraitResult.getStudent_number() == 0) {
            ratingBar.setSelectedNumber(0);
        } else {
            // Integer division truncates: 7 participants over 2 students gives 3, and fewer
            // participants than students gives 0.
            int score = portraitResult.getParticipate_number() / portraitResult.getStudent_number();
            ratingBar.setSelectedNumber(score);
        }
    }
}
